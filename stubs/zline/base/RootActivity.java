// Stand-in for the app framework's root activity (outside code, not served by any registry).
package zline.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class RootActivity extends Activity {

	private static final String URL_KEY = "url_key";

	/** The request map key under which the request URL rides. */
	public static String getUrlKey() {
		return URL_KEY;
	}

	/** Shows the message in an alert dialog; its OK button runs the callback. */
	public void showAlertDialog(String message, final DialogCallback cb) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (cb != null) {
							cb.callback();
						}
					}
				})
				.show();
	}
}
