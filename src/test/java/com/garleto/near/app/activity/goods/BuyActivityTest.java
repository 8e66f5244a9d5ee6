/*
 * Tests the order form: it shows the goods and user details it was given, keeps the quantity
 * between one and the stock, validates before submitting, and handles the server's reply. open
 * builds the form from a GoodsEntity extra and the current UserEntity. A submit hides the form
 * behind a progress view until the reply arrives, so submit and reply poll until the form is
 * visible again and a toast has been shown. The server keeps its stock between calls within a
 * test, so a second order sees what the first one left.
 */
package com.garleto.near.app.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.jy.v12259.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

public class BuyActivityTest extends AppTest {

	private BuyActivity activity;

	/** The form for server goods 1 (stock 3 there) with the given local stock, user 李明. */
	private void open(int stock) {
		// The user fields are read when the form is built, so they are set before setup.
		UserEntity u = UserEntity.get();
		u.name = "李明";
		u.phone = "13800138000";
		u.address = "北京市东城区东长安街1号";
		GoodsEntity g = new GoodsEntity();
		g.id = 1;
		g.title = "九成新无线蓝牙耳机";
		g.price = 199;
		g.price2 = 399;
		// The local stock limits the plus button; the server's own stock of 3 decides whether an
		// order succeeds.
		g.num = stock;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class).putExtra("goods", g);
		activity = Robolectric.buildActivity(BuyActivity.class, i).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void set(int id, String s) {
		((TextView) activity.findViewById(id)).setText(s);
	}

	private boolean formShown() {
		return activity.findViewById(R.id.btnbuy).isShown();
	}

	/** Submits, waits for the form to come back, returns the toast. */
	private String submit() throws Exception {
		// Resetting makes shownToastCount count only the toast from this submit.
		ShadowToast.reset();
		activity.findViewById(R.id.btnbuy).performClick();
		return reply();
	}

	private String reply() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both are needed: the form comes back and the reply's toast is shown.
				return formShown() && ShadowToast.shownToastCount() > 0;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void formShowsGoodsAndUser() {
		open(3);
		assertEquals("九成新无线蓝牙耳机", text(R.id.tvname));
		assertEquals("199.0", text(R.id.tvprice));
		assertEquals("399.0", text(R.id.tvprice2));
		// The quantity starts at 1.
		assertEquals("1", text(R.id.tvnum));
		assertEquals("李明", text(R.id.tvuser));
		assertEquals("13800138000", text(R.id.tvphone));
		assertEquals("北京市东城区东长安街1号", text(R.id.tvaddr));
		assertTrue(formShown());
	}

	@Test
	public void minusAndPlusKeepQuantityWithinOneAndStock() {
		open(3);
		View sub = activity.findViewById(R.id.btnsub), add = activity.findViewById(R.id.btnadd);
		// Minus at 1 stays at 1, and four taps on plus stop at the stock of 3.
		sub.performClick();
		assertEquals("1", text(R.id.tvnum));
		for (int k = 0; k < 4; k++) {
			add.performClick();
		}
		assertEquals("3", text(R.id.tvnum));
		sub.performClick();
		assertEquals("2", text(R.id.tvnum));
		set(R.id.tvnum, "x");
		// When the text cannot be parsed as a number, minus resets it to 1; an empty box gives 1
		// on plus as well.
		sub.performClick();
		assertEquals("1", text(R.id.tvnum));
		set(R.id.tvnum, "");
		add.performClick();
		assertEquals("1", text(R.id.tvnum));
	}

	@Test
	public void submitValidFormOrdersAndOpensOrders() throws Exception {
		open(3);
		set(R.id.tvnum, "2");
		activity.findViewById(R.id.btnbuy).performClick();
		// Right after the click the form is hidden and the progress view shows.
		assertTrue(!formShown() && activity.findViewById(R.id.loadingview_prg).isShown());
		// On success the toast is the order id, and BuyListActivity is started with refresh set to
		// true.
		assertEquals("20001", reply());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("refresh", false));
		// the server kept 1 of 3: a second order of 2 is refused with its message, the form comes back
		assertEquals("库存不足", submit());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused order leaves the chosen quantity in place.
		assertEquals("2", text(R.id.tvnum));
	}

	@Test
	public void submitStopsOnBadQuantityOrEmptyContact() throws Exception {
		// Each pair holds what to enter and the expected toast: 0 and 4 fall outside 1..3, "a" is
		// not a number, and a "tv" entry blanks that contact field with one space.
		String[][] cases = { { "0", "请输入正确的数量" }, { "4", "请输入正确的数量" }, { "a", "请输入正确的数量" },
				{ "tvuser", "请输入联系人" }, { "tvphone", "请输入联系电话" }, { "tvaddr", "请输入联系地址" } };
		for (String[] c : cases) {
			open(3);
			if (c[0].startsWith("tv")) {
				set(activity.getResources().getIdentifier(c[0], "id", activity.getPackageName()), " ");
			} else {
				set(R.id.tvnum, c[0]);
			}
			ShadowToast.reset();
			activity.findViewById(R.id.btnbuy).performClick();
			// c[0] is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertTrue(formShown());
		}
		// Gives any stray request time to finish before checking that nothing was started.
		settle(300);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void unreachableServerBringsTheFormBack() throws Exception {
		open(3);
		server.stop();
		// With the server stopped, the toast is the network_invalid string.
		assertEquals(activity.getString(R.string.network_invalid), submit());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutGoodsThePageClosesBeforeItsView() {
		// Without a goods extra the page finishes before setting its view, so tvname cannot be
		// found.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class);
		BuyActivity a = Robolectric.buildActivity(BuyActivity.class, i).setup().get();
		assertTrue(a.isFinishing());
		assertNull(a.findViewById(R.id.tvname));
	}

	@Test
	public void titleBarLeftIconGoesBack() {
		open(3);
		assertTrue(!activity.isFinishing());
		activity.findViewById(R.id.view_titlebar_lefticon).performClick();
		assertTrue(activity.isFinishing());
	}
}
