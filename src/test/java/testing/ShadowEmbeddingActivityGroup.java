/*
 * Replaces ActivityGroup.getCurrentActivity in Robolectric tests, falling back to the group's
 * LocalActivityManager when the default shadow reports no current activity.
 */
package testing;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host-side fix: the group's current activity is the one its LocalActivityManager shows. */
@Implements(ActivityGroup.class)
public class ShadowEmbeddingActivityGroup extends ShadowActivityGroup {

	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// The default answer wins whenever it is non-null.
		Activity current = super.getCurrentActivity();
		return current != null ? current : realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
