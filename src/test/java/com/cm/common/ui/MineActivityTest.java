/*
 * Tests the home screen MineActivity: its web page links, the left menu, the bottom drawer,
 * sharing, the new-trip and unread-message marks, leaving with two back presses, and the shadow
 * view. The public static helpers take any Activity, so any screen with the same view ids can be
 * checked with them. Every screen check clicks a view and then compares the next started intent,
 * so clicks and checks stay paired in order.
 */
package com.cm.common.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.amap.ui.ShowMapActivity;
import com.cm.entity.Account;
import com.cm.mine.ui.AboutUsActivity;
import com.cm.mine.ui.ContactServiceActivity;
import com.cm.mine.ui.HelpActivity;
import com.cm.mine.ui.ICRechargeActivity;
import com.cm.mine.ui.MineCollectActivity;
import com.cm.mine.ui.PersonalActivity;
import com.cm.mine.ui.PersonalInfoEditActivity;
import com.cm.selfview.CustomShadowView;
import com.cm.texi.ui.MineTexiActivity;
import com.cm.texi.ui.TexiOrderListActivity;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;
import java.time.Duration;

public class MineActivityTest extends AppTest {

	/**
	 * Base URL of the home web content; tests append page names to it both for expected loads and
	 * for the override checks.
	 */
	public static final String HOME = "http://www.citytransit.example/edj/";

	/**
	 * Returns the drawable resource id the background was created from, or 0 when the view has
	 * none, so tests can compare it with R.drawable ids.
	 */
	public static int bg(View v) {
		Drawable d = v.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	public static void openLeftMenu(Activity a) {
		a.findViewById(R.id.leftmenu).performClick();
		DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// The drawer slides, so each pass advances the main looper by one 16 ms frame and calls
		// computeScroll to step the slide; after 100 frames (1.6 s) it gives up and the assertion
		// fails.
		for (int i = 0; i < 100 && !d.isDrawerOpen(Gravity.LEFT); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			d.computeScroll();
		}
		assertTrue(d.isDrawerOpen(Gravity.LEFT));
	}

	public static void assertOpens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		// Only the class name of the started component is compared, taken from the next started
		// intent right after this click.
		assertEquals(screen.getName(), nextStarted(a).getComponent().getClassName());
	}

	/** The left menu as MineActivity and MineTexiActivity show it. */
	public static void checkLeftMenu(Activity a) {
		openLeftMenu(a);
		assertOpens(a, R.id.img_mine_head_photo, PersonalInfoEditActivity.class);
		assertOpens(a, R.id.tv_left_main, MineActivity.class);
		assertOpens(a, R.id.tv_left_bus, ShowMapActivity.class);
		assertOpens(a, R.id.tv_left_texi, MineTexiActivity.class);
		assertOpens(a, R.id.tv_mine_personal, PersonalActivity.class);
		assertOpens(a, R.id.tv_help, HelpActivity.class);
		assertOpens(a, R.id.tv_aboutus, AboutUsActivity.class);
		assertOpens(a, R.id.tv_service, ContactServiceActivity.class);
	}

	/** Taps the drawer's handle with a finger and lets the drawer slide. */
	public static void tapHandle(Activity a) {
		View handle = a.findViewById(R.id.ll_img_draw);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		// Aims at the handle's centre in window coordinates: a handle at (0, 900) sized 60 by 40
		// is touched at (30, 920).
		float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = a.getWindow().getDecorView();
		// The touch goes through the decor view rather than performClick, so the drawer's own
		// touch handling decides what the tap does.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// One second of looper time lets the slide finish before the caller checks the handle
		// icon.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The bottom drawer as all home screens show it. */
	public static void checkMyDrawer(Activity a) throws Exception {
		tapHandle(a);
		// With the drawer open, the handle shows sanjiao_down and the left menu's bus entry is
		// disabled; the second tap must restore both.
		assertEquals(R.drawable.sanjiao_down, bg(a.findViewById(R.id.img_handle)));
		assertFalse(a.findViewById(R.id.tv_left_bus).isEnabled());
		assertOpens(a, R.id.tv_mine_order, TexiOrderListActivity.class);
		assertOpens(a, R.id.tv_mine_collect, MineCollectActivity.class);
		assertOpens(a, R.id.tv_mine_recharge, ICRechargeActivity.class);
		assertOpens(a, R.id.tv_mine_traver, CommonWebviewActivity.class);
		tapHandle(a);
		assertEquals(R.drawable.sanjiao, bg(a.findViewById(R.id.img_handle)));
		assertTrue(a.findViewById(R.id.tv_left_bus).isEnabled());
	}

	@Test
	public void homePageOffersBusAndRental() throws Exception {
		login("13900030001");
		MineActivity a = start(MineActivity.class, null);
		WebView web = (WebView) a.findViewById(R.id.webview_mine);
		// The web view loads index.html from HOME, and get fetches the same page to check that it
		// links both the bus path and the rental path.
		assertEquals(HOME + "index.html", shadowOf(web).getLastLoadedUrl());
		String page = get(HOME + "index.html");
		assertTrue(page.contains("href=\"gongjiaochuxing\"") && page.contains("href=\"zuchechuxing\""));

		// A true result means the client handled the link by starting a screen instead of loading
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOME + "gongjiaochuxing"));
		assertEquals(ShowMapActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOME + "zuchechuxing"));
		assertEquals(MineTexiActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// A URL other than the two paths, here an image, is loaded in the web view and starts no
		// screen, which the final null check proves.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, HOME + "logo.jpg");
		assertEquals(HOME + "logo.jpg", shadowOf(web).getLastLoadedUrl());
		assertNull(nextStarted(a));
	}

	@Test
	public void leftMenuShowsTheUserAndOpensEachScreen() throws Exception {
		Account acc = login("13900030002");
		// Name and avatar are changed on the cached account before the screen starts, so the
		// screen must read them from the login cache.
		acc.username = "李四";
		acc.headerimg = HOME + "logo.jpg";
		CommonCache.saveLoginInfo(RuntimeEnvironment.getApplication(), acc);
		MineActivity a = start(MineActivity.class, null);
		assertEquals("李四", ((TextView) a.findViewById(R.id.tv_left_username)).getText().toString());
		ImageView head = (ImageView) a.findViewById(R.id.img_mine_head_photo);
		// The avatar arrives later, so the test waits until a BitmapDrawable has replaced the
		// empty image.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
		checkLeftMenu(a);
	}

	@Test
	public void emptyAvatarShowsNothing() throws Exception {
		login("13900030003");
		MineActivity a = start(MineActivity.class, null);
		// With no avatar URL there is nothing to wait for, so the test sleeps and lets waitFor run
		// once with a condition already met before checking that the image stays empty.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(((ImageView) a.findViewById(R.id.img_mine_head_photo)).getDrawable());
	}

	@Test
	public void myDrawerOpensByItsHandleAndOpensEachScreen() throws Exception {
		login("13900030004");
		checkMyDrawer(start(MineActivity.class, null));
	}

	@Test
	public void shareHandsTheLinkToTheChooser() throws Exception {
		login("13900030005");
		MineActivity a = start(MineActivity.class, null);
		a.findViewById(R.id.tv_share).performClick();
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, so the subject and text are checked
		// on that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("快捷出行", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("一款基于高德地图的出行app http://a.app.qq.com/o/simple.jsp?pkgname=com.zalravan.traver",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newTripAndUnreadMessageShowTheirMarks() throws Exception {
		Account acc = login("13900030006");
		JSONObject server = serverAccount(acc.id);
		server.put("traver_new", 1);
		server.put("messages", new JSONArray().put(new JSONObject().put("id", 1).put("content", "通知")
				.put("time", "2024-05-01").put("read", "0")));
		// Counts volley threads before the screen starts; the count is handed to
		// assertOneQueueUntilDestroyed at the end.
		long threads = volleyThreads();
		ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class).setup();
		MineActivity a = c.get();
		ImageView msg = (ImageView) a.findViewById(R.id.rightmenu);
		// Both marks come from the server: traver_new 1 gives img_traver_left the my_traver_new
		// background, and the message with read "0" sets the right menu icon to msg_dian.
		waitFor(() -> bg(a.findViewById(R.id.img_traver_left)) == R.drawable.my_traver_new
				&& shadowOf(msg.getDrawable()).getCreatedFromResId() == R.drawable.msg_dian);

		// Marks the message read on the server; pausing and resuming must then bring the icon back
		// to msg.
		server.getJSONArray("messages").getJSONObject(0).put("read", "1");
		c.pause().resume();
		waitFor(() -> shadowOf(msg.getDrawable()).getCreatedFromResId() == R.drawable.msg);
		assertOneQueueUntilDestroyed(c, threads);
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		login("13900030008");
		MineActivity a = start(MineActivity.class, null);
		// The first back press only shows a toast and keeps the activity open; the second must
		// call System.exit(0).
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(a.isFinishing());
		// This manager allows every permission but turns exit into a SecurityException carrying
		// the status, so the test process survives the second press and can read the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally so that later tests run without the exit guard.
			System.setSecurityManager(null);
		}
		// The activity is already finishing when the exception arrives, so finish is called before
		// the exit.
		assertTrue(a.isFinishing());
	}

	@Test
	public void theShadowViewDrawsInALayoutWithoutBackground() {
		boolean[] drawn = new boolean[1];
		FrameLayout layout = new FrameLayout(RuntimeEnvironment.getApplication());
		// The anonymous subclass records that onDraw ran inside a plain FrameLayout, which has no
		// background set.
		layout.addView(new CustomShadowView(RuntimeEnvironment.getApplication(), null) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				drawn[0] = true;
			}
		});
		// A 300 by 300 exact measure and layout gives the child (which fills the FrameLayout by
		// default) a size, so draw reaches its onDraw.
		int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
		layout.measure(size, size);
		layout.layout(0, 0, 300, 300);
		layout.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(drawn[0]);
	}
}
