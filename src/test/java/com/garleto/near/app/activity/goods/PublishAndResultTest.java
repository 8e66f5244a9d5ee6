/*
 * Checks two behaviours that both goods list screens share. The publish buttons open
 * PublishActivity with the screen's item, id, openurl and opentxt. A goods row tapped for request
 * 110 either finishes a standalone screen or, inside MainGroup, switches to the orders tab. goods
 * builds the extras for a standalone screen; answer110 taps the first row and feeds a result back.
 */
package com.garleto.near.app.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fujin.MainGroup;
import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.activity.publish.PublishActivity;
import com.garleto.near.utils.StringUtils;
import com.jy.v12259.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;

public class PublishAndResultTest extends AppTest {

	static Intent goods(String item, String opentxt) {
		return new Intent().putExtra("goods_item", item).putExtra("opentxt", opentxt)
				.putExtra("goods_id", 7);
	}

	static void assertPublish(Activity a, int button, String name, int id, String type, String opentxt) {
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(name, i.getStringExtra("name"));
		assertEquals(id, i.getIntExtra("id", 0));
		assertEquals(type, i.getStringExtra("type"));
		assertEquals(opentxt, i.getStringExtra("opentxt"));
	}

	@Test
	public void publishButtonsOpenPublish() throws Exception {
		// BigGoodsListActivity passes its opentxt as both type and opentxt.
		assertPublish(Robolectric.buildActivity(BigGoodsListActivity.class, goods("附近", "K3")).setup().get(),
				R.id.btnpublish, "附近", 7, "K3", "K3");
		StringUtils.mGoodItem = "二手";
		StringUtils.mid = 3;
		StringUtils.openurl = "u";
		StringUtils.opentxt = "K5";
		Activity g = Robolectric.buildActivity(GoodsListActivity.class).setup().get();
		// The fields are cleared before the click, yet the extras still hold the earlier values,
		// so the screen reads them at setup.
		StringUtils.mGoodItem = StringUtils.openurl = StringUtils.opentxt = "";
		StringUtils.mid = 0;
		// On this screen type carries openurl.
		assertPublish(g, R.id.KB, "二手", 3, "u", "K5");
	}

	/** Opens a goods row for result 110 and answers it with the given code. */
	static void answer110(final Activity a, int code) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.lstgood);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		shown(list, 0).performClick();
		// This takes the intent started for the row tap, and receiveResult answers it with that
		// intent's request code.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(i, code, null);
	}

	@Test
	public void result110FinishesStandalone() throws Exception {
		givePosition(39.91, 116.40);
		BigGoodsListActivity a = Robolectric.buildActivity(BigGoodsListActivity.class, goods("附近", "")).setup().get();
		// A cancelled result leaves the screen open; only RESULT_OK finishes it, passing RESULT_OK
		// on.
		answer110(a, Activity.RESULT_CANCELED);
		assertFalse(a.isFinishing());
		answer110(a, Activity.RESULT_OK);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void result110InTabModeShowsTab03() throws Exception {
		givePosition(39.91, 116.40);
		MainGroup group = Robolectric.buildActivity(MainGroup.class).setup().get();
		BigGoodsListActivity a = (BigGoodsListActivity) group.getLocalActivityManager().getCurrentActivity();
		answer110(a, Activity.RESULT_OK);
		// Inside the group RESULT_OK does not finish the list but switches the group to
		// BuyListActivity.
		assertFalse(a.isFinishing());
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof BuyListActivity);
	}
}
