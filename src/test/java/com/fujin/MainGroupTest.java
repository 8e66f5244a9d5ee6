/*
 * Starts the tabbed main screen at a fixed position and checks that its first hosted activity is
 * the goods list, that this list fills with the six server goods, and that the tab03 button swaps
 * the hosted activity for the order list.
 */
package com.fujin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.jy.v12259.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;

public class MainGroupTest extends AppTest {

	@Test
	public void launcherShowsGoodsFromTheServerAndTab03ShowsOrders() throws Exception {
		// The position is set before setup because the list loads goods for it as soon as it
		// starts.
		givePosition(39.91, 116.40);
		final MainGroup group = Robolectric.buildActivity(MainGroup.class).setup().get();
		final BigGoodsListActivity goods = (BigGoodsListActivity) group.getLocalActivityManager()
				.getCurrentActivity();
		// The goods list runs inside the group, so the group is its parent activity.
		assertSame(group, goods.getParent());
		final ListView list = (ListView) goods.findViewById(R.id.lstgood);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		});
		assertEquals("全新保温杯 500毫升", ((GoodsEntity) list.getAdapter().getItem(0)).title);

		group.findViewById(R.id.tab03).performClick();
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof BuyListActivity);
	}
}
