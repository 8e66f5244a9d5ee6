/*
 * Runs MainGroup under Robolectric with native graphics and sends the app's HTTP traffic to a
 * local StandInServer through the JVM proxy properties. It stores a fixed device id and a
 * simulated GPS fix before the activity is built, then idles the main looper until some visible
 * text contains "￥". It then prints every visible text and saves a PNG of the decor view to
 * target/start.png. The server is started first and stopped in finally, so it is stopped even when
 * a later step throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fujin.MainGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start: runs the app's launcher under Robolectric against the server stand-in.
 * mvn -Pstart test [-Ddata=path/to/data.json] [-Dlat=39.91 -Dlon=116.40]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(System.getProperty("data"));
		// The proxy properties are set before MainGroup is built, so HTTP connections the app
		// opens after this go to the server's port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			// the device's part: its id and a position from the location service
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
			Location location = new Location(LocationManager.GPS_PROVIDER);
			// The "lat" and "lon" properties default to 39.91 and 116.40; a non-numeric value
			// throws NumberFormatException here, which ends the test after the server is stopped.
			location.setLatitude(Double.parseDouble(System.getProperty("lat", "39.91")));
			location.setLongitude(Double.parseDouble(System.getProperty("lon", "116.40")));
			// Permissions are granted and the provider enabled before the location is simulated
			// and before the activity starts, so a location request made during setup can get the
			// fix.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			shadowOf(lm).simulateLocation(location);

			// setup() drives the activity through create, start and resume until it is visible.
			MainGroup group = Robolectric.buildActivity(MainGroup.class).setup().get();
			View root = group.getWindow().getDecorView();
			long end = System.currentTimeMillis() + 20000;
			// Each round runs pending main-looper work and then waits 50 ms, up to 20 s; "￥"
			// appears once GoodsListView binds a price row. A timeout does not fail the test; it
			// just moves on.
			while (System.currentTimeMillis() < end && !texts(root, new ArrayList<String>()).toString().contains("￥")) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// About one more second of idling lets later posted work, such as image results, reach
			// the screen before texts and the screenshot are taken.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			System.out.println("== Screen texts ==");
			for (String text : texts(root, new ArrayList<String>())) {
				System.out.println(text);
			}
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first, parent before children; a view that is not VISIBLE is skipped together with its
	 * whole subtree, and empty TextViews add nothing. It returns the list it was given, filled in
	 * place.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return into;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), into);
			}
		}
		return into;
	}
}
