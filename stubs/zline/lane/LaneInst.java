// Stand-in for the app framework's HTTP helper instance (outside code, not served by any registry).
package zline.lane;

import android.content.Context;

public class LaneInst extends LaneBase {

	public LaneInst(Context context) {
		super(context);
	}
}
