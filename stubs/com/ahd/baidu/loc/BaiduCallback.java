// Stand-in for the location SDK wrapper's callback (outside code, not served by any registry).
package com.ahd.baidu.loc;

import com.baidu.location.BDLocation;

public interface BaiduCallback {
	void callback(BDLocation l);
}
