/*
 * Checks how PingRequest turns a method name and a query string into request strings and parameter
 * maps, adding app-wide values: the location set through UserInfo, the user id from UserEntity, a
 * device id, the version and the site. The first test compares the string and map forms with each
 * other. The second checks which base URL con2 picks and how it splits a get string into entries.
 */
package cc.md.near.m.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.utils.StringUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;

public class PingRequestTest extends AppTest {

	/**
	 * Map key under which the built requests hold their base URL.
	 */
	static final String U = "url_key";

	@Test
	public void builtRequestsCarryTheAppValues() {
		UserInfo.setAutoLocation(39.9, 116.4);
		UserEntity.get().id = 7;
		String pc2 = StringUtils.getParamPc2();
		String s = PingRequest.con2_str("goods_list", "goods_list&a=1&b=2");
		// val is "get" followed by the parameter names from the second argument, joined by "|":
		// for "goods_list&a=1&b=2" it is get|a|b.
		assertTrue(s.startsWith(PingRequest.url + "?get=goods_list&val=get|a|b&"));
		assertTrue(s.endsWith("&pc=" + pc2 + "&uid=7&v=12259&lon=116.4&lat=39.9&site=app3"));
		// con_str and con2_str differ only in the device id; con_str carries "test-device" where
		// con2_str carries getParamPc2.
		assertEquals(PingRequest.con_str("goods_list", "goods_list&a=1&b=2").replace("test-device", pc2), s);

		Map<String, String> m = PingRequest.con("info&mac=m1", "info&x=1");
		// con leaves pc as "test-device", so once pc is overwritten the two maps must be equal.
		m.put("pc", pc2);
		assertEquals(m, PingRequest.con2("info&mac=m1", "info&x=1"));
		assertEquals("m1", m.get("mac"));
		assertEquals("get|x", m.get("val"));

		m = PingRequest.con2("info&mac=m1", "info&x=1", 5, "o");
		// The four-argument con2 adds id and openurl; the map has no site entry, although the
		// string form ends with site=app3.
		assertEquals("5|o|test-device|null|39.9", m.get("id") + "|" + m.get("openurl") + "|" + m.get("pc") + "|"
				+ m.get("site") + "|" + m.get("lat"));

		m = PingRequest.feedback1("很好");
		assertEquals("{content=很好, get=feedback, pc=test-device, uid=7, url_key=" + PingRequest.url + ", v=12259}",
				new java.util.TreeMap<String, String>(m).toString());

		m = PingRequest.update(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals("com.jy.v12259|1.0|update|http://m.service.example/ashx/weiqian.ashx",
				m.get("name") + "|" + m.get("version") + "|" + m.get("get") + "|" + m.get(U));
	}

	@Test
	public void con2PicksThePointsUrlAndSplitsGetParameters() {
		// Names beginning with miaozhuan_submit or share_submit go to url_jifen, even when
		// parameters follow.
		assertEquals(PingRequest.url_jifen, PingRequest.con2("miaozhuan_submit", "p").get(U));
		assertEquals(PingRequest.url_jifen, PingRequest.con2("share_submit&id=3", "p").get(U));
		Map<String, String> m = PingRequest.con2("my_info&k=v&e", "p");
		// An entry without "=", such as "e", is stored with an empty value.
		assertEquals(PingRequest.url + "|my_info|v||get", m.get(U) + "|" + m.get("get") + "|" + m.get("k") + "|"
				+ m.get("e") + "|" + m.get("val"));
	}
}
