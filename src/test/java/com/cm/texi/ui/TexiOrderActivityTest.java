/*
 * Checks the taxi booking form: the car number and time wheels, driven by touch drags, the price
 * and time texts they produce, the rules on how soon a ride may be booked, the toast for each
 * missing field, and the intent handed to the payment screen. clockAt moves the default time zone
 * so the phone's local time reads a chosen hh:mm without changing the real clock. keepZone saves
 * the zone and logs in before each test, and restoreZone puts the zone back afterwards, so no test
 * leaves its zone to the next.
 */
package com.cm.texi.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.entity.Texi;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TexiOrderActivityTest extends AppTest {

	private TimeZone zone;

	@Before
	public void keepZone() throws Exception {
		zone = TimeZone.getDefault();
		login("13900080301");
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the phone's clock read hh:mm (the time zone moves, the instant stays). */
	private static void clockAt(int hh, int mm) {
		long day = 86400000L;
		// The offset is the wanted time of day minus the current UTC time of day, taken modulo one
		// day so it is never negative; at 08:00 UTC, asking for 10:10 gives 610 − 480 = 130 min =
		// 7,800,000 ms.
		long offset = Math.floorMod((hh * 60L + mm) * 60000L - System.currentTimeMillis() % day, day);
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}

	private static String day(int plus, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		// Calendar and SimpleDateFormat both use the default zone, so after clockAt this gives the
		// date the phone shows, as the form does.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static TexiOrderActivity form() {
		Texi t = new Texi();
		t.id = "1";
		t.texi_type = "经济型轿车";
		t.texi_range = "市内";
		t.texi_price = 200;
		return start(TexiOrderActivity.class, new Intent().putExtra("texi", t));
	}

	private static String text(TexiOrderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Drags a wheel by `steps` items (positive picks later items) and lets go. */
	private static void turn(View wheel, int steps) {
		// Runs queued main-thread work first, so the wheel has been laid out and has a height to
		// drag by.
		shadowOf(getMainLooper()).idle();
		// h is a fifth of the wheel's height and is taken as one item; with height 500 and steps
		// 3, the finger goes from y 250 to 100 and then to −50, and negative steps drag downwards.
		float h = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - steps * h / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - steps * h, 0));
	}

	/** Opens the time wheels, turns them to the day (0 = today) and half-hour slot, and confirms. */
	private static void pickTime(TexiOrderActivity a, int day, int slot) {
		a.findViewById(R.id.et_texi_order_time).performClick();
		turn(a.findViewById(R.id.loopView_day), day);
		// Dragging back 48 items first sets the time wheel to its first slot whatever it showed,
		// so slot counts half hours from 00:00: 19 is 09:30, 23 is 11:30 and 24 is 12:00.
		turn(a.findViewById(R.id.loopView_time), -48);
		turn(a.findViewById(R.id.loopView_time), slot);
		a.findViewById(R.id.tv_order_confirm).performClick();
	}

	private static void pickNumber(TexiOrderActivity a, int cars) {
		a.findViewById(R.id.et_texi_order_number).performClick();
		// Turns cars − 1 items from where the wheel opens, which this helper takes to be one car.
		turn(a.findViewById(R.id.loopView_order), cars - 1);
		a.findViewById(R.id.tv_order_confirm).performClick();
	}

	private static void assertRejected(TexiOrderActivity a, int day, int slot, String toast) {
		pickTime(a, day, slot);
		assertEquals(toast, lastToast());
		// A refused time must also leave the field blank, not just raise the toast.
		assertEquals("", text(a, R.id.et_texi_order_time));
	}

	@Test
	public void filledFormOpensPaymentWithTheOrder() {
		// At 10:10 any later day is open; 3 cars at 200 give 600.0, and day 2 slot 19 gives 09:30.
		clockAt(10, 10);
		TexiOrderActivity a = form();
		assertEquals("经济型轿车(市内)", text(a, R.id.tv_texi_order_title));
		pickNumber(a, 3);
		assertEquals("3辆", text(a, R.id.et_texi_order_number));
		assertEquals("600.0", text(a, R.id.tv_texi_order_price));
		assertEquals(View.GONE, a.findViewById(R.id.ll_order_sellect).getVisibility());
		pickTime(a, 2, 19);
		assertEquals(day(2, "MM月dd日 ") + "09点30分", text(a, R.id.et_texi_order_time));
		((EditText) a.findViewById(R.id.et_texi_order_name)).setText("王五");
		((EditText) a.findViewById(R.id.et_texi_order_phone)).setText("13900080301");
		((EditText) a.findViewById(R.id.et_texi_order_place)).setText("火车站");
		a.findViewById(R.id.tv_use_texi).performClick();
		Intent it = nextStarted(a);
		assertEquals(OrderPayActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(3, it.getIntExtra("number", 0));
		// The form field shows only month and day, while the time passed on also carries the year.
		assertEquals(day(2, "yyyy年MM月dd日 ") + "09点30分", it.getStringExtra("time"));
		assertEquals("火车站", it.getStringExtra("place"));
		assertEquals("1", ((Texi) it.getSerializableExtra("texi")).id);
	}

	@Test
	public void todayBeforeHalfPastNeedsTheNextHalfPastOrLater() {
		// At 10:10 the next half past is 10:30, and one hour later is 11:30 (slot 23); 11:00 (slot
		// 22) is refused.
		clockAt(10, 10);
		TexiOrderActivity a = form();
		assertRejected(a, 0, 22, "请预约当前时间起1小时后的车");
		pickTime(a, 0, 23);
		assertEquals(day(0, "MM月dd日 ") + "11点30分", text(a, R.id.et_texi_order_time));
	}

	@Test
	public void todayAfterHalfPastNeedsTheHourAfterNext() {
		// At 10:40 the next half hour is 11:00, so the first slot allowed is 12:00 (24) and 11:30
		// (23) is refused.
		clockAt(10, 40);
		TexiOrderActivity a = form();
		assertRejected(a, 0, 23, "请预约当前时间起1小时后的车");
		pickTime(a, 0, 24);
		assertEquals(day(0, "MM月dd日 ") + "12点00分", text(a, R.id.et_texi_order_time));
	}

	@Test
	public void todayFromSixInTheEveningIsClosed() {
		clockAt(18, 10);
		// From 18:00, even today's last slot, 23:30 (47), is refused with the toast pointing to
		// tomorrow after 8.
		assertRejected(form(), 0, 47, "此时间段请预约明天8点以后的车");
	}

	@Test
	public void tomorrowStartsAtEightAndLaterDaysAreFree() {
		clockAt(10, 10);
		TexiOrderActivity a = form();
		// Tomorrow refuses 07:30 (slot 15) and takes 08:00 (slot 16); two days ahead, even 00:00
		// is taken.
		assertRejected(a, 1, 15, "请预约第二天8点以后的车");
		pickTime(a, 1, 16);
		assertEquals(day(1, "MM月dd日 ") + "08点00分", text(a, R.id.et_texi_order_time));
		pickTime(a, 2, 0);
		assertEquals(day(2, "MM月dd日 ") + "00点00分", text(a, R.id.et_texi_order_time));
	}

	@Test
	public void eachEmptyFieldHasItsToast() {
		clockAt(10, 10);
		TexiOrderActivity a = form();
		String[] toasts = { "请填写租车人姓名", "请填写租车人电话", "请填写上车地点", "请选择租用车辆" };
		int[] fields = { R.id.et_texi_order_name, R.id.et_texi_order_phone, R.id.et_texi_order_place };
		// Each round checks one toast and then fills only the field it named, so the next click
		// must give the next toast; the fourth toast, for the car count, has no text field and is
		// answered by pickNumber below.
		for (int i = 0; i < toasts.length; i++) {
			a.findViewById(R.id.tv_use_texi).performClick();
			assertEquals(toasts[i], lastToast());
			if (i < fields.length) {
				((EditText) a.findViewById(fields[i])).setText("x");
			}
		}
		pickNumber(a, 1);
		a.findViewById(R.id.tv_use_texi).performClick();
		assertEquals("请选择租用时间", lastToast());
		// With no time picked the form must not open any screen.
		assertNull(nextStarted(a));
	}
}
