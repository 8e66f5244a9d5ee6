/*
 * Drives the profile editing screen against the local test server: loading the stored profile,
 * picking and uploading photos through the real picker screen, saving, validation and server
 * failures. open builds the screen and can wait until the profile has filled the name field. pick
 * chains the tap, the picker screen, its system image request and the result back to the form, and
 * the wait helpers run the main looper until an upload shows. Temporary PNGs of distinct widths
 * tell which picture an image view displays.
 */
package com.garleto.near.app.fragment.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.app.Preference;
import com.garleto.near.app.activity.my.UpdateInfoActivity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.view.PhotoChooser;
import com.jy.v12259.R;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.*;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

public class UpdateInfoFragmentTest extends AppTest {

	/**
	 * With wait set, returns only once the name field is shown and non-empty, which is how the
	 * tests know the profile load has finished; open(false) is for screens whose load fails or is
	 * not needed.
	 */
	static Activity open(boolean wait) throws Exception {
		final Activity a = Robolectric.buildActivity(UpdateInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateInfoActivity.class)).setup().get();
		if (wait) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return a.findViewById(R.id.tvname).isShown() && text(a, R.id.tvname).length() > 0;
				}
			});
		}
		return a;
	}

	static EditText edit(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return edit(a, id).getText().toString();
	}

	/**
	 * Tests join several selected items by string concatenation, which uses each item's toString.
	 */
	static Object sel(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	static View in(Activity a, int slot, int id) {
		return a.findViewById(slot).findViewById(id);
	}

	static File png(int w) throws Exception {
		File f = File.createTempFile("pic", ".png");
		// A positive width writes a w by 3 RGB image, so the shown bitmap's width identifies the
		// file; width 0 leaves the file empty, which the upload rejects.
		if (w > 0) {
			ImageIO.write(new BufferedImage(w, 3, BufferedImage.TYPE_INT_RGB), "png", f);
		}
		return f;
	}

	/** Taps the view, checks the request code, and answers through the real picker screen (f null: cancel). */
	static void pick(Activity a, View tap, int req, File f) {
		tap.performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(req, r.requestCode);
		// The picker screen is built by hand from the launched intent and must at once ask the
		// system for an image.
		Activity c = Robolectric.buildActivity(PhotoChooserActivity.class, r.intent).setup().get();
		IntentForResult g = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, g.intent.getAction());
		assertEquals("image/*", g.intent.getType());
		// A cancel sends no data intent; otherwise the file's Uri is the picked data.
		shadowOf(c).receiveResult(g.intent, f == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				f == null ? null : new Intent().setData(Uri.fromFile(f)));
		assertTrue(c.isFinishing());
		// Relays the picker screen's own result code and intent to the form, so the form sees
		// exactly what the picker returned.
		shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	static void waitWidth(final ImageView v, final int w) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == w;
			}
		});
	}

	static PhotoChooser slot(Activity a, int id) {
		return (PhotoChooser) a.findViewById(id);
	}

	/**
	 * One entry per slot, with an empty slot written as the text null, so two snapshots compare as
	 * strings.
	 */
	static String photos(Activity a) {
		String s = "";
		for (int id : new int[] { R.id.imgpic1, R.id.imgpic2, R.id.imgpic3, R.id.imgpic4 }) {
			s += slot(a, id).getPhoto() + ",";
		}
		return s;
	}

	static void waitPhoto(final Activity a, final int id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return slot(a, id).getPhoto() != null;
			}
		});
	}

	@Test
	public void opensWithTheStoredProfile() throws Exception {
		Activity a = open(true);
		assertEquals("13800138000", text(a, R.id.tvphone));
		assertEquals("北京市东城区东长安街1号", text(a, R.id.tvaddr));
		assertEquals("小明", text(a, R.id.tvnc));
		assertEquals("北京大学", text(a, R.id.tvschool));
		assertEquals("民谣", text(a, R.id.tvmusic));
		assertEquals("1990-04-12", text(a, R.id.date_txt));
		assertEquals("男本科O白羊座", "" + sel(a, R.id.spsex) + sel(a, R.id.spedu) + sel(a, R.id.spblood)
				+ sel(a, R.id.spstar));
		assertEquals("李明", UserEntity.get().name);
		assertEquals(1001, Preference.getUserEntity().id);
	}

	@Test
	public void avatarIsUploadedUnderTheDeviceIdShownAndDeleted() throws Exception {
		Activity a = open(true);
		ImageView pic = (ImageView) in(a, R.id.imgpic0, R.id.imgpic);
		// Slot request codes: the avatar slot uses 6, and slots imgpic1 to imgpic4 use 0 to 3, as
		// the pick calls in these tests assert.
		pick(a, pic, 6, png(5));
		waitWidth(pic, 5);
		assertTrue(in(a, R.id.imgpic0, R.id.imgdel).isShown());
		// the next opening fetches the avatar at the device id's address
		waitWidth((ImageView) in(open(true), R.id.imgpic0, R.id.imgpic), 5);
		in(a, R.id.imgpic0, R.id.imgdel).performClick();
		assertEquals(R.drawable.photochooser_add2, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertFalse(in(a, R.id.imgpic0, R.id.imgdel).isShown());
	}

	@Test
	public void photoSlotsUploadShowDeleteAndReportFailure() throws Exception {
		Activity a = open(true);
		pick(a, in(a, R.id.imgpic4, R.id.imgpic), 3, png(4));
		waitPhoto(a, R.id.imgpic4);
		assertTrue(slot(a, R.id.imgpic4).getPhoto().startsWith("http://img.service.example/upload/pic_"));
		waitWidth((ImageView) in(a, R.id.imgpic4, R.id.imgpic), 4);
		// A slot that already holds a photo starts no picker when tapped.
		in(a, R.id.imgpic4, R.id.imgpic).performClick();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		in(a, R.id.imgpic4, R.id.imgdel).performClick();
		assertNull(slot(a, R.id.imgpic4).getPhoto());

		// An empty file makes the upload fail: a toast, no photo, and the busy spinner hidden
		// again.
		pick(a, in(a, R.id.imgpic2, R.id.imgpic), 1, png(0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上传图片失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(slot(a, R.id.imgpic2).getPhoto());
		assertFalse(in(a, R.id.imgpic2, R.id.prgbusy).isShown());
	}

	@Test
	public void cancelledPickLeavesTheFormAndALaterPickUploads() throws Exception {
		Activity a = open(true);
		pick(a, in(a, R.id.imgpic1, R.id.imgpic), 0, png(3));
		waitPhoto(a, R.id.imgpic1);
		String photos = photos(a);
		ImageView pic2 = (ImageView) in(a, R.id.imgpic2, R.id.imgpic);
		// A cancelled pick; settle runs the looper long enough for any wrong reaction, such as
		// closing the screen or clearing fields, to show.
		pick(a, pic2, 1, null);
		settle(100);
		assertFalse(a.isFinishing());
		assertEquals("李明|小明", text(a, R.id.tvname) + "|" + text(a, R.id.tvnc));
		assertEquals(photos, photos(a));
		pick(a, pic2, 1, png(4));
		waitPhoto(a, R.id.imgpic2);
		waitWidth(pic2, 4);
	}

	@Test
	public void saveSendsTheFormAndTheNextOpeningShowsIt() throws Exception {
		Activity a = open(true);
		pick(a, in(a, R.id.imgpic1, R.id.imgpic), 0, png(4));
		pick(a, in(a, R.id.imgpic3, R.id.imgpic), 2, png(6));
		waitPhoto(a, R.id.imgpic1);
		waitPhoto(a, R.id.imgpic3);
		edit(a, R.id.tvname).setText("王强");
		edit(a, R.id.tvnc).setText("强子");
		edit(a, R.id.tvhobby).setText("下棋");
		edit(a, R.id.date_txt).setText("1988-02-03");
		((Spinner) a.findViewById(R.id.spsex)).setSelection(1);
		((Spinner) a.findViewById(R.id.spstar)).setSelection(11);
		// Runs queued main-looper work, such as spinner selection callbacks, before the save reads
		// the form.
		settle(100);
		a.findViewById(R.id.btnsave).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("王强", UserEntity.get().name);

		Activity b = open(true);
		assertEquals("王强", text(b, R.id.tvname));
		assertEquals("强子下棋1988-02-03女双鱼座", text(b, R.id.tvnc) + text(b, R.id.tvhobby)
				+ text(b, R.id.date_txt) + sel(b, R.id.spsex) + sel(b, R.id.spstar));
		// the photos are packed in slot order
		assertEquals(slot(a, R.id.imgpic1).getPhoto(), slot(b, R.id.imgpic1).getPhoto());
		// Slot 3's photo comes back in slot 2 and slot 3 is empty, because the saved list keeps no
		// gap for the empty slot 2.
		assertEquals(slot(a, R.id.imgpic3).getPhoto(), slot(b, R.id.imgpic2).getPhoto());
		assertNull(slot(b, R.id.imgpic3).getPhoto());
	}

	@Test
	public void saveChecksTheRequiredFieldsInOrder() throws Exception {
		Activity a = open(true);
		int[] ids = { R.id.tvname, R.id.tvphone, R.id.tvaddr, R.id.tvnc };
		String[] msgs = { "请输入名字", "请输入联系电话", "请输入联系地址", "请输入昵称" };
		for (int id : ids) {
			// A single space counts as empty, so every required field starts blank.
			edit(a, id).setText(" ");
		}
		// Each save shows the message for the first blank field, in the order name, phone,
		// address, nickname, and filling that field moves the check to the next one. No save gets
		// through, so the stored name stays unchanged.
		for (int i = 0; i < 4; i++) {
			a.findViewById(R.id.btnsave).performClick();
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
			edit(a, ids[i]).setText("x");
		}
		assertEquals("李明", UserEntity.get().name);
	}

	/**
	 * Raw query of the last request the failing server saw; the handler writes it on the server's
	 * thread, and the test reads it after the toast.
	 */
	static String query;

	@Test
	public void serverFailuresShowTheirMessagesAndTheSaveQueryIsEncoded() throws Exception {
		Activity a = open(true);
		edit(a, R.id.tvphone).setText("+86 10 6552");
		// A loopback server on a free port that answers 500 with no body; pointing the proxy port
		// at it sends the app's HTTP requests there for the rest of this test.
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		h.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				query = x.getRequestURI().getRawQuery();
				x.sendResponseHeaders(500, -1);
				x.close();
			}
		});
		h.start();
		System.setProperty("http.proxyPort", "" + h.getAddress().getPort());
		a.findViewById(R.id.btnsave).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "修改个人信息失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(a.findViewById(R.id.tvname).isShown());
		// The plus sign is percent-encoded, spaces become plus signs, and no password field is
		// sent.
		assertTrue(query, query.contains("&phone=%2B86+10+6552&") && !query.contains("password"));

		// A fresh screen's profile load hits the same failing server, so it shows the blank view
		// and a toast instead of the form.
		final Activity b = open(false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return b.findViewById(R.id.blankview_rl_img).isShown();
			}
		});
		assertEquals("取得个人信息失败", ShadowToast.getTextOfLatestToast());
		assertFalse(b.findViewById(R.id.tvname).isShown());
		h.stop(0);
	}

	@Test
	public void titleBarIconGoesBack() throws Exception {
		Activity a = open(false);
		a.findViewById(R.id.view_titlebar_lefticon).performClick();
		assertTrue(a.isFinishing());
	}
}
