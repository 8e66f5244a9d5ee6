/*
 * Exercises two custom views on a bare activity: PhotoChooser2 through pick, upload, display,
 * delete and reset, and the page dots of IndexPageControl as a three-page pager moves. chooser
 * counts pick requests in picks, file writes the given bytes to a temporary file, and shown
 * reports which drawable resource the image displays.
 */
package com.garleto.near.app.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jy.v12259.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

public class CallerViewsTest extends AppTest {

	/**
	 * Incremented by the chooser's listener; JUnit makes a new instance for each test, so it
	 * starts at 0.
	 */
	int picks;

	PhotoChooser2 chooser() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoChooser2 c = new PhotoChooser2(a, null);
		a.setContentView(c);
		c.setActionListener(new PhotoChooser2.IActionListener() {
			public void onPickPhoto() {
				picks++;
			}
		});
		return c;
	}

	static Uri file(byte[] data) throws Exception {
		File f = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return Uri.fromFile(f);
	}

	/**
	 * Gives -1 when the drawable was not created from a resource, as with a loaded bitmap.
	 */
	static int shown(PhotoChooser2 c) {
		return shadowOf(((ImageView) c.findViewById(R.id.imgpic)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void photoChooserPicksUploadsShowsAndDeletes() throws Exception {
		final PhotoChooser2 c = chooser();
		final View pic = c.findViewById(R.id.imgpic), del = c.findViewById(R.id.imgdel);
		pic.performClick();
		assertEquals(1, picks);
		// Six bytes starting with the PNG signature are enough for the upload; once a photo is
		// set, tapping the image no longer asks for a pick.
		c.setPhoto(file(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2 }));
		pic.performClick();
		assertEquals(1, picks);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.findViewById(R.id.prgbusy).getVisibility() == View.GONE && shown(c) == -1;
			}
		});
		assertEquals("http://img.service.example/upload/pic_1.png", c.getPhoto());
		assertEquals(View.VISIBLE, del.getVisibility());
		// Deleting, and later reset, both return the view to the placeholder with an empty photo
		// string.
		del.performClick();
		assertEquals(View.GONE, del.getVisibility());
		assertEquals(R.drawable.ad_default, shown(c));
		assertEquals("", c.getPhoto());
		c.setPhotoUri("x");
		c.reset();
		assertEquals(View.GONE, del.getVisibility());
		assertEquals(R.drawable.ad_default, shown(c));
		assertEquals("", c.getPhoto());
	}

	@Test
	public void photoChooserToastsFailedUploads() throws Exception {
		final PhotoChooser2 c = chooser();
		// A missing file and a zero-byte file must both fail the upload.
		Uri[] bad = { Uri.parse("file:///no/such.png"), file(new byte[0]) };
		for (Uri u : bad) {
			// Clears earlier toasts, so the second case cannot pass on the first case's message.
			ShadowToast.reset();
			c.setPhoto(u);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return c.findViewById(R.id.prgbusy).getVisibility() == View.GONE;
				}
			});
			assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, c.findViewById(R.id.imgdel).getVisibility());
			assertEquals("", c.getPhoto());
		}
	}

	@Test
	public void pageControlDotsFollowThePager() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(a);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View v, Object o) {
				return v == o;
			}
		});
		IndexPageControl dots = new IndexPageControl(a);
		// Three dots bound to the pager; the first is marked current before any move.
		dots.bindScrollLayout(pager, 3);
		assertEquals("100", marks(dots));
		pager.setCurrentItem(2);
		assertEquals("001", marks(dots));
	}

	/**
	 * One character per dot: 1 for the current-page image, 0 for the other image, and ? for
	 * anything else.
	 */
	static String marks(IndexPageControl dots) {
		String s = "";
		for (int i = 0; i < dots.getChildCount(); i++) {
			int id = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			s += id == R.drawable.index_banner_qiehuan ? "1" : id == R.drawable.index_banner_qiehuan2 ? "0" : "?";
		}
		return s;
	}
}
