/*
 * Checks how goods rows on the list screen react to taps, and how a goods entity computes its
 * distance text. open launches the list near a fixed device position and waits for the six rows
 * served by the local test server. row scrolls to a row's view. next takes the next
 * launch-for-result from the shadowed activity, so successive calls check launches in the order
 * they happened. calcDistance is tested on a bare entity with the user position set by hand.
 */
package com.garleto.near.app.entity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.md.near.m.util.UserInfo;

import com.fujin.NewFeedbackActivity;
import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.my.PublishDetailActivity;
import com.jy.v12259.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

public class GoodsEntityTest extends AppTest {

	/**
	 * Set by open and read by every other helper, so open must run first in each test.
	 */
	Activity a;
	ListView list;

	/** The goods screen's list; rows in time order (goods 4,2,1,6,3,5; 5 is "直接聊天"). */
	void open() throws Exception {
		givePosition(39.91, 116.40);
		Intent i = new Intent().putExtra("goods_item", "附近").putExtra("opentxt", "");
		a = Robolectric.buildActivity(BigGoodsListActivity.class, i).setup().get();
		list = (ListView) a.findViewById(R.id.lstgood);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		});
	}

	View row(int pos) throws Exception {
		return shown(list, pos);
	}

	/**
	 * Pops the oldest unread launch, so a second call checks the launch after it; if nothing was
	 * launched, r is null and the test fails.
	 */
	IntentForResult next(Class<?> cls, int code) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(code, r.requestCode);
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	@Test
	public void rowOpensTheGoodsOrTheChat() throws Exception {
		open();
		row(0).performClick();
		Intent i = next(GoodsActivity.class, 110).intent;
		assertEquals("生活用品", i.getStringExtra("item"));
		assertEquals(4L, i.getLongExtra("goods_id", 0));
		row(5).performClick();
		i = next(NewFeedbackActivity.class, 110).intent;
		assertEquals(50001L, i.getLongExtra("orderId", 0));
		assertEquals("附近的人", i.getStringExtra("header"));
		// With the server down, the chat row must reach it before opening anything, so the tap
		// only shows the connection-failure toast.
		server.stop();
		row(5).performClick();
		assertEquals("连接对方失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void publishOpensTheDetailForResult1007() throws Exception {
		open();
		// Position 2 holds goods 1 in the row order above, hence goods_id 1.
		GoodsEntity g = (GoodsEntity) list.getAdapter().getItem(2);
		g.onclick_publish.onClick(row(2));
		Intent i = next(PublishDetailActivity.class, 1007).intent;
		assertEquals(1L, i.getLongExtra("goods_id", 0));
		assertEquals("数码产品", i.getStringExtra("item"));
	}

	@Test
	public void showProShowsTheMessage() throws Exception {
		open();
		GoodsEntity g = (GoodsEntity) list.getAdapter().getItem(5);
		row(5).performClick();
		g.ShowPro("连接中…");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("连接中…", ((TextView) d.findViewById(R.id.progress_bar_dlg_content)).getText().toString());
	}

	@Test
	public void calcDistanceNeedsBothPositionsAndKeepsItsValue() {
		GoodsEntity g = new GoodsEntity();
		g.lat_g = 39.9032;
		g.lon_g = 116.4051;
		UserInfo.setAutoLocation(0, 0);
		g.calcDistance();
		assertEquals("未知", g.distance);
		g.distance = null;
		// From (39.91, 116.40) to the goods at (39.9032, 116.4051) is about 756 m in latitude and
		// 435 m in longitude, so the distance text is 872m.
		UserInfo.setAutoLocation(39.91, 116.40);
		g.calcDistance();
		assertEquals("872m", g.distance);
		// A distance that is already set is kept, even after the user moves.
		UserInfo.setAutoLocation(39.91, 116.3);
		g.calcDistance();
		assertEquals("872m", g.distance);
		// An empty distance is computed again, and a goods longitude of 0 counts as no position,
		// so the text is 未知 again.
		g.distance = "";
		g.lon_g = 0;
		g.calcDistance();
		assertEquals("未知", g.distance);
	}
}
