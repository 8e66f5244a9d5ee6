/*
 * Tests the second goods list screen, which takes its settings from static StringUtils fields
 * instead of intent extras. start writes those fields and then builds the screen;
 * resetScreenFields clears two of them after each test, since static state outlives the activity.
 * The tests reuse BigGoodsListActivityTest's helpers and cover the distance filter gated by K9,
 * pull-to-refresh with the blank-view retry, grid keyword search, and paging of the plain list
 * against a server fed from a generated file.
 */
package com.garleto.near.app.activity.goods;

import static com.garleto.near.app.activity.goods.BigGoodsListActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cc.md.near.m.util.UserInfo;

import com.garleto.near.gridview.PullToRefreshGridView;
import com.garleto.near.utils.StringUtils;
import com.jy.v12259.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;
import testing.AppTest;

public class GoodsListActivityTest extends AppTest {

	static GoodsListActivity start(String opentxt) {
		// The screen reads these fields during setup, so all five are written first.
		StringUtils.mGoodType = 0;
		StringUtils.mGoodItem = "附近";
		StringUtils.mid = 0;
		StringUtils.openurl = "";
		StringUtils.opentxt = opentxt;
		givePosition(39.91, 116.40);
		return Robolectric.buildActivity(GoodsListActivity.class).setup().get();
	}

	@After
	public void resetScreenFields() {
		StringUtils.mGoodItem = StringUtils.opentxt = "";
	}

	static void drag(View v, float from, float to) {
		// Sends down, two moves and up at x 50 from y from to y to: from < to pulls down to
		// refresh, from > to pulls up for more.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void opensPlainListAfterThePosition() throws Exception {
		GoodsListActivity a = start("");
		assertEquals(View.VISIBLE, a.findViewById(R.id.lstgood).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lstgood1).getVisibility());
		waitCount(a, R.id.lstgood, 6);
		assertEquals(116.40, UserInfo.getLongitude(), 1e-9);
		// The loading text is hidden once goods are shown.
		assertEquals(View.GONE, a.findViewById(R.id.tv_load).getVisibility());
	}

	@Test
	public void distanceFilterOnlyWithK9() throws Exception {
		// Uppercase K9 enables the distance filter; with lowercase k9 the popup's frp section is
		// hidden.
		GoodsListActivity a = start("K9");
		waitCount(a, R.id.lstgood, 6);
		pick(a, R.id.distanceList, 2);
		waitCount(a, R.id.lstgood, 1);
		assertEquals("1公里内", ((android.widget.TextView) a.findViewById(R.id.distanceType)).getText().toString());
		pick(a, R.id.distanceList, 0);
		waitCount(a, R.id.lstgood, 6);
		a = start("k9");
		a.findViewById(R.id.btnleft).performClick();
		assertEquals(View.GONE, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.frp).getVisibility());
	}

	@Test
	public void gridPagesAndBlankViewRetries() throws Exception {
		// %7c separates K7 (grid) from KB, so the KB view is hidden.
		GoodsListActivity a = start("K7%7cKB");
		assertEquals(View.GONE, a.findViewById(R.id.KB).getVisibility());
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.lstgood1);
		waitFor(() -> grid.getRefreshableView().getCount() == 6);
		View blank = a.findViewById(R.id.blankview_rl_img);
		// From the far position the refresh returns nothing and the blank view appears; tapping it
		// after moving back reloads the six goods.
		UserInfo.setAutoLocation(31.2, 121.5);
		drag(grid, 100, 400);
		assertTrue(grid.isRefreshing());
		waitFor(() -> !grid.isRefreshing());
		assertEquals(0, grid.getRefreshableView().getCount());
		assertEquals(View.VISIBLE, blank.getVisibility());
		UserInfo.setAutoLocation(39.91, 116.40);
		blank.performClick();
		waitFor(() -> grid.getRefreshableView().getCount() == 6);
		// The pull-up is repeated until it starts refreshing; afterwards the count is still 6.
		waitFor(() -> { drag(grid, 300, 20); return grid.isRefreshing(); });
		waitFor(() -> !grid.isRefreshing());
		assertEquals(6, grid.getRefreshableView().getCount());
	}

	@Test
	public void gridSearchUsesTheKeyword() throws Exception {
		GoodsListActivity a = start("K7");
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.lstgood1);
		waitFor(() -> grid.getRefreshableView().getCount() == 6);
		((EditText) a.findViewById(R.id.tvkeyword)).setText("耳机");
		waitFor(() -> grid.getRefreshableView().getCount() == 1);
	}

	@Test
	public void listAppendsTheNextPageAtItsEnd() throws Exception {
		// Builds a list of 25 goods, g1 to g25.
		StringBuilder sb = new StringBuilder("{\"goods\":[");
		for (int i = 1; i <= 25; i++)
			sb.append(i > 1 ? "," : "").append("{\"id\":" + i + ",\"title\":\"g" + i + "\"}");
		File f = File.createTempFile("goods", ".json");
		Files.write(f.toPath(), (sb + "]}").getBytes("UTF-8"));
		// The server is restarted on the generated file, and the proxy port is pointed at it so
		// the app's requests reach it.
		server.stop();
		server = StandInServer.start(f.getPath());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		GoodsListActivity a = start("");
		// The first page holds 20 goods.
		waitCount(a, R.id.lstgood, 20);
		((ListView) a.findViewById(R.id.lstgood)).setSelection(19);
		waitCount(a, R.id.lstgood, 25);
		assertEquals("g21", title(a, R.id.lstgood, 20));
	}
}
