/*
 * Exercises the goods grid adapter through the list screen opened in grid mode, checking what a
 * tap on each part of a cell does under different opentxt codes. Every test calls open first,
 * which builds the screen and polls until the six server goods fill the grid. The helpers cell,
 * count, next and toast then read that grid, the activity's started intents or the latest toast.
 * The fields a and grid are set only by open, so it must run before any helper. Server state
 * carries across taps within one test, so a like or an order changes what the next tap gets back.
 */
package cc.md.near.m.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cc.md.near.m.bean.UserBean;

import com.fujin.ShopPinLunActivity;
import com.fujin.WebActivity;
import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.fragment.goods.CommentFragment;
import com.garleto.near.gridview.PullToRefreshGridView;
import com.jy.v12259.R;

import java.util.concurrent.Callable;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

public class GoodsListAdapterTest extends AppTest {

	Activity a;
	GridView grid;

	/** The goods screen in grid mode (K7) with the given opentxt; cells in time order (goods 4,2,1,6,3,5). */
	void open(String opentxt) throws Exception {
		Intent i = new Intent().putExtra("goods_item", "附近").putExtra("opentxt", opentxt);
		a = Robolectric.buildActivity(BigGoodsListActivity.class, i).setup().get();
		grid = ((PullToRefreshGridView) a.findViewById(R.id.lstgood1)).getRefreshableView();
		// Goods load asynchronously, so without this wait the grid could still be empty and cell
		// lookups by position would fail.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 6;
			}
		});
	}

	View cell(int pos, int id) throws Exception {
		// shown comes from AppTest and yields the on-screen view for the grid row; the id is then
		// looked up only inside that cell.
		return shown(grid, pos).findViewById(id);
	}

	String count(int pos) throws Exception {
		return ((TextView) cell(pos, R.id.zancount)).getText().toString();
	}

	Intent next() {
		// Robolectric removes the intent it returns, so a second call yields the following start
		// or null.
		return shadowOf(a).getNextStartedActivity();
	}

	void toast(final String text) throws Exception {
		// Server replies arrive later than the click, so the toast text is polled rather than read
		// once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void k2OpensThePageInAWebView() throws Exception {
		open("K7K2K1");
		// Cell 0 is goods 4 in time order; under K2 a tap on the cell opens WebActivity with the
		// goods title and page url as extras.
		cell(0, R.id.parent).performClick();
		Intent i = next();
		assertEquals("全新保温杯 500毫升", i.getStringExtra("title"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		// The check takes the first child of the content root to be the WebView, so it depends on
		// WebActivity setting that view as its whole content.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(i.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
		assertTrue(i.getStringExtra("url").endsWith("goods_4.html"));
		assertEquals("全新保温杯 500毫升", web.getTitle());
	}

	@Test
	public void k1OrdersAndOpensTheChatElseShowsTheFailure() throws Exception {
		open("K7K1");
		// The order intent carries the stored user's id, so the tap waits until the user record
		// has been saved locally.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FinalDb.create(a).findAll(UserBean.class).size() > 0;
			}
		});
		cell(0, R.id.pic).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place, so the following get still returns it.
				return shadowOf(a).peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(110, r.requestCode);
		assertEquals(MessageListActivity2.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(20001L, r.intent.getLongExtra("order_id", 0));
		assertEquals("1001", r.intent.getStringExtra("userid"));
		assertEquals("全新保温杯 500毫升", r.intent.getStringExtra("goods_name"));
		// the whole stock was ordered: the next order fails
		cell(0, R.id.parent).performClick();
		toast("库存不足");
		// No second chat is started when the order is refused.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void otherOpensTheGoodsForResult110() throws Exception {
		open("K7");
		// Cell 2 is goods 1 in time order (4, 2, 1), which is why goods_id is 1.
		cell(2, R.id.parent).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(110, r.requestCode);
		assertEquals(GoodsActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals("数码产品", r.intent.getStringExtra("item"));
		assertEquals(1L, r.intent.getLongExtra("goods_id", 0));
		// The screen's opentxt is passed on under both openurl and opentxt.
		assertEquals("K7", r.intent.getStringExtra("openurl"));
		assertEquals("K7", r.intent.getStringExtra("opentxt"));
	}

	@Test
	public void likeRaisesTheTappedCellOnceAndFailsWithoutAReply() throws Exception {
		open("K7");
		// The three other counts are joined into one string, so a change in any of them shows up
		// when it is compared again after the like.
		String others = count(0) + count(1) + count(3);
		View zan = cell(2, R.id.zan);
		zan.performClick();
		toast("点赞成功");
		assertEquals("13", count(2));
		assertEquals(others, count(0) + count(1) + count(3));
		// Clearing the toast means the next wait can only match a toast raised by the second tap.
		ShadowToast.reset();
		zan.performClick();
		toast("已经赞过了");
		assertEquals("13", count(2));
		// With the server stopped the third like gets no reply and fails, and the count must stay
		// at 13.
		server.stop();
		zan.performClick();
		toast("点赞失败！");
		assertEquals("13", count(2));
	}

	@Test
	public void commentOpensTheCommentPageWhoseIconGoesBack() throws Exception {
		open("K7");
		cell(2, R.id.pinglun).performClick();
		Intent i = next();
		// The whole GoodsEntity travels under the key "id"; cell 2 holds goods 1.
		assertEquals(1L, ((GoodsEntity) i.getSerializableExtra("id")).id);
		ShopPinLunActivity c = Robolectric.buildActivity(ShopPinLunActivity.class, i).setup().get();
		assertTrue(c.getFragmentManager().findFragmentById(R.id.fragment) instanceof CommentFragment);
		// The title bar's left icon finishes the comment page.
		c.findViewById(R.id.view_titlebar_lefticon).performClick();
		assertTrue(c.isFinishing());
	}
}
