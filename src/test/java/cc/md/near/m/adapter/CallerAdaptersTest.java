/*
 * Robolectric tests that drive the package's adapters inside real activities. Fixtures are parsed
 * from lenient JSON with Gson, and each adapter is attached to a list or grid laid out in a host
 * activity. Rows are checked for text, selection colours, image loading, click navigation and
 * database writes. The static helpers build the host, attach adapters, read row text and wait for
 * images.
 */
package cc.md.near.m.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.DistanceBean;
import cc.md.near.m.bean.LocationBean;
import cc.md.near.m.bean.TypeBean;

import com.garleto.near.activity.ZoomImageActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy.v12259.R;
import com.mlj.framework.widget.imageview.MThumbImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.AppTest;

public class CallerAdaptersTest extends AppTest {

	static final String PIC = "http://img.service.example/upload/goods_";

	/**
	 * getParameterized gives Gson the element type, so the list holds typed beans; Gson's default
	 * lenient parsing accepts the single quotes and bare names in the fixtures.
	 */
	static <T> List<T> json(String s, Class<T> c) {
		return new Gson().fromJson(s, TypeToken.getParameterized(List.class, c).getType());
	}

	static Activity host() {
		// setup runs the activity through create, start and resume, so views set on it afterwards
		// get laid out.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The caller's screen: the view shows the adapter. */
	static <V extends AbsListView> V show(Activity a, V view, android.widget.ListAdapter ad) {
		a.setContentView(view);
		view.setAdapter(ad);
		return view;
	}

	static void loaded(final ImageView v) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the asynchronous image load has placed a bitmap in the view.
				return v.getDrawable() instanceof BitmapDrawable;
			}
		});
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void looks(Activity a, View row, boolean selected) {
		TextView t = (TextView) row.findViewById(R.id.name);
		if (selected) {
			// A selected row has a plain app_blue colour background and white name text; an
			// unselected one keeps the sel_shap_bg drawable and black text.
			assertEquals(a.getResources().getColor(R.color.app_blue), ((ColorDrawable) row.getBackground()).getColor());
			assertEquals(a.getResources().getColor(R.color.common_white), t.getCurrentTextColor());
		} else {
			assertEquals(R.drawable.sel_shap_bg, shadowOf(row.getBackground()).getCreatedFromResId());
			assertEquals(a.getResources().getColor(R.color.common_black_word), t.getCurrentTextColor());
		}
	}

	@Test
	public void distanceGridShowsNamesAndMarksTheSelectedRow() throws Exception {
		Activity a = host();
		DistanceGridAdapter ad = new DistanceGridAdapter(a, json(
				"[{name:'1公里内',distance:'1'},{name:'5公里内',distance:'5'},{name:'10公里内',distance:'10'}]",
				DistanceBean.class));
		GridView g = show(a, new GridView(a), ad);
		ad.setSelect(0);
		assertEquals("1公里内", text(shown(g, 0), R.id.name));
		looks(a, shown(g, 0), true);
		// Selecting by distance value moves the mark: "5" is the second bean, so row 0 reverts to
		// the unselected look and row 1 and getSelected follow.
		ad.setSelect("5");
		looks(a, shown(g, 0), false);
		looks(a, shown(g, 1), true);
		assertEquals("5公里内", text(shown(g, 1), R.id.name));
		assertEquals(1, ad.getSelected());
	}

	@Test
	public void selectionRulesOfDistanceAndCategoryAdapters() throws Exception {
		Activity a = host();
		List<DistanceBean> d = json("[{distance:'1'},{distance:'5'}]", DistanceBean.class);
		DistanceGridAdapter ad = new DistanceGridAdapter(a, d);
		ad.setSelect("5");
		// An unmatched value clears every bean's mark, yet getSelected still reports the earlier
		// index 1.
		ad.setSelect("99");
		assertEquals(1, ad.getSelected());
		assertFalse(d.get(0).isSelected() || d.get(1).isSelected());
		// An out-of-range position is stored as is while no bean is marked, and a null value
		// throws.
		ad.setSelect(7);
		assertEquals(7, ad.getSelected());
		assertFalse(d.get(0).isSelected() || d.get(1).isSelected());
		try {
			ad.setSelect((String) null);
			fail();
		} catch (NullPointerException e) {
		}

		ArrayList<HashMap<String, Object>> c = new Gson().fromJson(
				"[{name:'A',isselected:''},{name:'B',isselected:''},{name:'A',isselected:''}]",
				new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
		CategoryListAdapter ca = new CategoryListAdapter(a, c);
		ListView l = show(a, new ListView(a), ca);
		// Marking by name covers every entry with that name, and the empty and null names that
		// follow leave the marks as they are.
		ca.setSelected("A");
		ca.setSelected("");
		ca.setSelected((String) null);
		assertEquals("selected|||selected", c.get(0).get("isselected") + "||" + c.get(1).get("isselected") + "|" + c.get(2).get("isselected"));
		assertEquals(a.getResources().getColor(R.color.popwindowcolor),
				((TextView) shown(l, 2).findViewById(R.id.name)).getCurrentTextColor());
		// Selecting by position marks only that entry, clears the others and returns the third row
		// to opaque black text; position 5, outside the list, clears every mark.
		ca.setSelected(1);
		assertEquals("|selected|", c.get(0).get("isselected") + "|" + c.get(1).get("isselected") + "|" + c.get(2).get("isselected"));
		assertEquals(0xFF000000, ((TextView) shown(l, 2).findViewById(R.id.name)).getCurrentTextColor());
		ca.setSelected(5);
		assertFalse(c.toString().contains("=selected"));
	}

	@Test
	public void locationRowsShowNameAboveAddress() throws Exception {
		Activity a = host();
		LocationAdapter ad = new LocationAdapter(a, json("[{name:'国贸',address:'建国门外大街1号'}]", LocationBean.class));
		// The row holds the name view first and the address view second.
		ViewGroup row = (ViewGroup) shown(show(a, new ListView(a), ad), 0);
		assertEquals("国贸", text(row.getChildAt(0), R.id.item_tv_name));
		assertEquals("建国门外大街1号", text(row.getChildAt(1), R.id.item_tv_content));
	}

	@Test
	public void imageGridLoadsCellsAndTapOpensZoom() throws Exception {
		Activity a = host();
		String[] urls = { PIC + "1.png", PIC + "2.png" };
		// Tapping the second cell's picture opens the zoom screen with index 1, and that screen
		// shows and loads the same address.
		View cell = shown(show(a, new GridView(a), new ImgGridAdapter(a, urls)), 1);
		MThumbImageView pic = (MThumbImageView) cell.findViewById(R.id.pic);
		loaded(pic);
		pic.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ZoomImageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("intent_index", -1));
		ZoomImageActivity z = Robolectric.buildActivity(ZoomImageActivity.class, i).setup().get();
		MThumbImageView big = (MThumbImageView) ((ViewGroup) z.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(urls[1], big.getImageUrl());
		loaded(big);
	}

	@Test
	public void typeListInSectActivityAddsThroughTheDialog() throws Exception {
		SectActivity a = Robolectric.buildActivity(SectActivity.class).setup().get();
		ListView list = new ListView(a);
		a.setContentView(list);
		// ListAdapter here is this package's class, which installs itself on the list it is given;
		// the platform interface is written out in full in show.
		ListAdapter ad = new ListAdapter(a, list);
		assertSame(ad, list.getAdapter());
		ad.getDatas().addAll(json("[{name:'数码产品',details:'手机 相机',icon:'" + PIC + "3.png'}]", TypeBean.class));
		// getDatas is the adapter's live list, so the new row appears only after the notify call.
		ad.notifyDataSetChanged();
		View row = shown(list, 0);
		assertEquals("数码产品", text(row, R.id.item_tv_name));
		assertEquals("手机 相机", text(row, R.id.item_tv_content));
		loaded((ImageView) row.findViewById(R.id.near_iv_icon));

		FinalDb db = FinalDb.create(a);
		for (int n = 0; n < 2; n++) {
			row.findViewById(R.id.item_iv_add).performClick();
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("添加成功", shadowOf(dlg).getMessage().toString());
			// The row is written only after the dialog is confirmed: before the first confirm
			// there are no rows, and before the second there is one.
			assertEquals(n, db.findAll(TypeBean.class).size());
			dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the main-looper tasks posted by the click before the next round.
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<TypeBean> rows = db.findAll(TypeBean.class);
		// Confirming the same type twice still leaves a single row.
		assertEquals(1, rows.size());
		// itemCheck is private, so it is read by reflection; the saved row has it set to true.
		Field f = TypeBean.class.getDeclaredField("itemCheck");
		f.setAccessible(true);
		assertEquals(true, f.get(rows.get(0)));
		assertEquals("数码产品", rows.get(0).getName());
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		assertEquals("M_TYPE_UPDATE", sent.get(sent.size() - 1).getAction());
	}
}
