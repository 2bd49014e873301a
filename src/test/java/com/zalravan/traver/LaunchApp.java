/*
 * Prints the visible text of the screen the launcher opens. It logs in first when a phone number
 * is given, starts the launcher activity from the package's launch intent, and then starts
 * whichever activity that one asked for. It runs the looper before and after a pause of 1.5 s, so
 * delayed work can finish, and then walks the view tree depth first.
 */
package com.zalravan.traver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not part of the test suite): runs the launcher as a phone would, follows the screen it
 * opens and prints what that screen shows. With -Dphone=NUMBER it logs that number in first.
 */
public class LaunchApp extends AppTest {

	@Test
	public void launch() throws Exception {
		String phone = System.getProperty("phone");
		if (phone != null && !phone.isEmpty()) {
			login(phone);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launcher = start(classOf(launch), launch);
		Intent next = nextStarted(launcher);
		Activity screen = start(classOf(next), next);
		waitFor(() -> true);
		// The pause lets replies from other threads arrive; the second waitFor then runs what they
		// posted.
		Thread.sleep(1500);
		waitFor(() -> true);
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(Intent it) throws ClassNotFoundException {
		return (Class<Activity>) Class.forName(it.getComponent().getClassName());
	}

	private static void print(View v) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof WebView) {
			System.out.println("[web page " + ((WebView) v).getUrl() + "]");
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim();
			String hint = t.getHint() == null ? "" : t.getHint().toString();
			if (!text.isEmpty() || !hint.isEmpty()) {
				// An empty text view prints its hint in brackets instead.
				System.out.println(text.isEmpty() ? "[" + hint + "]" : text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
