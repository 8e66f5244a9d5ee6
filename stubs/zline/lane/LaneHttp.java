// Stand-in for the app framework's HTTP callback holder (outside code, not served by any registry).
package zline.lane;

public class LaneHttp {

	public interface HttpCallback {
		void callback(String response, boolean progress);
	}
}
