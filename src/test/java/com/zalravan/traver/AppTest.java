package com.zalravan.traver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.cm.entity.Account;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.server.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the server replacement runs, and the app is driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() {
		AppServer.start();
		AppServer.cleartextTokens.clear();
	}

	/** No job sends or fetches the session token over plain http. */
	@After
	public void noTokenInCleartext() {
		assertEquals("[]", AppServer.cleartextTokens.toString());
	}

	/** Logs in through the server (SMS code, then login) and saves the account as the login screen does. */
	protected Account login(String phone) throws Exception {
		get("http://www.app-server.example/App/getValidataCode.shtml?sendType=1&typeId=1&telphone=" + phone);
		JSONObject data = new JSONObject(get("https://www.app-server.example/App/login.shtml?telphone=" + phone
				+ "&code=" + AppServer.lastSmsCode(phone))).getJSONObject("data");
		Account account = new Account();
		account.id = data.getString("id");
		account.username = data.getString("username");
		account.telphone = data.getString("telphone");
		account.token = data.getString("token");
		account.headerimg = data.getString("headerimg");
		account.sex = data.getString("sex");
		CommonCache.saveLoginInfo(RuntimeEnvironment.getApplication(), account);
		return account;
	}

	protected static JSONObject serverAccount(String id) {
		return AppServer.accountById(id);
	}

	/** A GET through the same proxy settings the app uses. */
	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper, with short sleeps for replies from other threads, until cond holds (10 s at most). */
	protected static void waitFor(BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for the screen", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Volley's worker threads now alive: each request queue starts five and keeps them until it is stopped. */
	protected static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
	}

	/** The screen used at most one request queue since `before`, and destroying it stops the queue. */
	protected static void assertOneQueueUntilDestroyed(ActivityController<?> screen, long before) {
		assertTrue(volleyThreads() - before <= 5);
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() == before);
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		Intent it = intent == null ? new Intent() : intent;
		it.setClass(RuntimeEnvironment.getApplication(), c);
		return Robolectric.buildActivity(c, it).setup().get();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
