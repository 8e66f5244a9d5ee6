package testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host-side fix: LocalActivityManager.startActivity asks this flag and fails on SDK 35 unless it is false. */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class ShadowSdkSandboxFlags {

	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		return false;
	}
}
