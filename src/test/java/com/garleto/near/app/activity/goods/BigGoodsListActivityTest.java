/*
 * Drives the goods list screen through its intent extras, filter popup, keyword box and condition
 * tabs, each time polling until the asynchronous load reaches an expected count of server goods.
 * opentxt decides which of three list views is visible and which named views are hidden. The
 * static helpers are also imported by GoodsListActivityTest, so a change to their signatures
 * affects both classes. Tests move UserInfo's position far away to make the server return nothing,
 * then move it back to get the goods again.
 */
package com.garleto.near.app.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.md.near.m.bean.UserBean;
import cc.md.near.m.util.UserInfo;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.gridview.PullToRefreshGridView;
import com.jy.v12259.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

public class BigGoodsListActivityTest extends AppTest {

	static BigGoodsListActivity start(String opentxt) {
		// The position goes in before the screen is built, because loading starts during setup.
		givePosition(39.91, 116.40);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BigGoodsListActivity.class)
				.putExtra("goods_item", "附近").putExtra("opentxt", opentxt);
		return Robolectric.buildActivity(BigGoodsListActivity.class, i).setup().get();
	}

	static AdapterView<?> list(Activity a, int id) {
		// Typed as a plain AdapterView so that the same helper serves both the ListView and the
		// GridView ids.
		return (AdapterView<?>) a.findViewById(id);
	}

	static void waitCount(Activity a, int id, int n) throws Exception {
		// Polls until the adapter holds exactly n rows.
		waitFor(() -> list(a, id).getAdapter().getCount() == n);
	}

	/** Opens the filter popup and picks row pos of the list listId. */
	static void pick(Activity a, int listId, int pos) throws Exception {
		// btnleft shows the filter popup; the latest popup window is the one just shown.
		a.findViewById(R.id.btnleft).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) p.getContentView().findViewById(listId);
		// The row view must come from shown so that it is attached; pos is passed as both position
		// and id.
		l.performItemClick(shown(l, pos), pos, pos);
		// Choosing a row must close the popup.
		assertFalse(p.isShowing());
	}

	static String title(Activity a, int id, int pos) {
		return ((GoodsEntity) list(a, id).getAdapter().getItem(pos)).title;
	}

	@Test
	public void opensBigPictureListWithTypesAndUserInfo() throws Exception {
		// Clearing the name lets the wait below prove that user info was fetched from the server
		// and saved as exactly one UserBean.
		UserEntity.get().name = null;
		BigGoodsListActivity a = start("k6");
		// Lowercase "k6" shows lstgood2 and hides the other two lists.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lstgood2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lstgood).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lstgood1).getVisibility());
		waitCount(a, R.id.lstgood2, 6);
		assertEquals(39.91, UserInfo.getLatitude(), 1e-9);
		waitFor(() -> "李明".equals(UserEntity.get().name)
				&& FinalDb.create(a).findAll(UserBean.class).size() == 1);
		ListView l = (ListView) a.findViewById(R.id.lstgood2);
		View row = shown(l, 0);
		assertEquals("全新保温杯 500毫升", title(a, R.id.lstgood2, 0));
		assertEquals("2.2km", ((android.widget.TextView) row.findViewById(R.id.view_goods_distance)).getText());
		a.findViewById(R.id.btnleft).performClick();
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.alltypeList);
		// The type list in the popup holds three rows.
		assertEquals(3, types.getAdapter().getCount());
	}

	@Test
	public void filterChoiceReloads() throws Exception {
		BigGoodsListActivity a = start("");
		waitCount(a, R.id.lstgood, 6);
		// Types load separately from goods, so the popup is reopened until its type list holds
		// three rows.
		waitFor(() -> { a.findViewById(R.id.btnleft).performClick();
			return ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.alltypeList)).getAdapter().getCount() == 3; });
		pick(a, R.id.alltypeList, 1);
		// Type row 1 narrows the list to three goods and shows its name in typeTtile.
		waitCount(a, R.id.lstgood, 3);
		assertEquals("数码产品", ((android.widget.TextView) a.findViewById(R.id.typeTtile)).getText().toString());
		// Row 2 of zongheList reorders the goods so that the laptop comes first.
		pick(a, R.id.zongheList, 2);
		waitFor(() -> "二手笔记本电脑 14寸".equals(title(a, R.id.lstgood, 0)));
		// Distance row 2 leaves one goods; row 0 brings back three, since the type filter still
		// applies.
		pick(a, R.id.distanceList, 2);
		waitCount(a, R.id.lstgood, 1);
		pick(a, R.id.distanceList, 0);
		waitCount(a, R.id.lstgood, 3);
	}

	@Test
	public void keywordSearch() throws Exception {
		BigGoodsListActivity a = start("");
		waitCount(a, R.id.lstgood, 6);
		EditText kw = (EditText) a.findViewById(R.id.tvkeyword);
		// With an empty keyword both the search action and btnright only show a toast.
		kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.findViewById(R.id.btnright).performClick();
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		// Setting the text alone already runs a search.
		kw.setText("耳机");
		waitCount(a, R.id.lstgood, 1);
		// From the far position the same search returns nothing, which shows the search sends the
		// current location.
		UserInfo.setAutoLocation(31.2, 121.5);
		kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitCount(a, R.id.lstgood, 0);
		UserInfo.setAutoLocation(39.91, 116.40);
		a.findViewById(R.id.btnright).performClick();
		waitCount(a, R.id.lstgood, 1);
		assertEquals("九成新无线蓝牙耳机", title(a, R.id.lstgood, 0));
		// btnsearch clears the keyword box.
		a.findViewById(R.id.btnsearch).performClick();
		assertEquals("", kw.getText().toString());
	}

	@Test
	public void gridSearchUsesTheKeyword() throws Exception {
		BigGoodsListActivity a = start("K7");
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.lstgood1)).getRefreshableView();
		waitFor(() -> grid.getCount() == 6);
		((EditText) a.findViewById(R.id.tvkeyword)).setText("耳机");
		waitFor(() -> grid.getCount() == 1);
	}

	@Test
	public void conditionTabsRestyleAndReload() throws Exception {
		BigGoodsListActivity a = start("");
		waitCount(a, R.id.lstgood, 6);
		UserInfo.setAutoLocation(31.2, 121.5);
		// Tapping a tab tags it TRUE and gives it the selected colour, leaving the other tabs
		// untagged.
		a.findViewById(R.id.tvhot).performClick();
		assertEquals(Boolean.TRUE, a.findViewById(R.id.tvhot).getTag());
		assertNull(a.findViewById(R.id.tvdistance).getTag());
		int sel = a.getResources().getColor(R.color.goodlist_condition_sel_fg);
		assertEquals(sel, ((android.widget.TextView) a.findViewById(R.id.tvhot)).getCurrentTextColor());
		waitCount(a, R.id.lstgood, 0);
		UserInfo.setAutoLocation(39.91, 116.40);
		// Tapping another tab removes the tag and the selected colour from tvhot.
		a.findViewById(R.id.tvtime).performClick();
		assertNull(a.findViewById(R.id.tvhot).getTag());
		assertNotEquals(sel, ((android.widget.TextView) a.findViewById(R.id.tvhot)).getCurrentTextColor());
		waitCount(a, R.id.lstgood, 6);
	}

	@Test
	public void opentxtHidesNamedViews() throws Exception {
		// View ids in opentxt may be separated by "|" or its URL-encoded form %7c; an id with no
		// matching view is ignored.
		BigGoodsListActivity a = start("tvhot%7cbtnpublish|nosuchid");
		assertEquals(View.GONE, a.findViewById(R.id.tvhot).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnpublish).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvtime).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lstgood).getVisibility());
	}
}
