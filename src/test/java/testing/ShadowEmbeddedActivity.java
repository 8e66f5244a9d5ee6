/*
 * Replaces Activity.getParent in Robolectric tests: when the default shadow knows no parent, the
 * framework's private mParent field is read by reflection.
 */
package testing;

import android.app.Activity;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Host-side fix: an activity embedded by an ActivityGroup reports the group as its parent. */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		if (parent != null) {
			return parent;
		}
		// Any reflection failure, such as the field being absent, gives null.
		try {
			Field field = Activity.class.getDeclaredField("mParent");
			field.setAccessible(true);
			return (Activity) field.get(realActivity);
		} catch (Exception e) {
			return null;
		}
	}
}
