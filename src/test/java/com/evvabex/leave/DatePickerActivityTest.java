/*
 * Drives the date picker opened from the leave form. It sets a Wednesday, drags the week wheel
 * forward and back and checks that the date follows, then confirms an afternoon choice and checks
 * that the form shows the returned date.
 */
package com.evvabex.leave;

import static com.evvabex.leave.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvabex.leave.activity.DatePickerActivity;
import com.evvabex.leave.activity.LeaveActivity;
import com.evvabex.leave.activity.R;
import com.evvabex.leave.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

	private static void drag(WheelView wheel, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		// WheelView reads only the down and the lift, taking the Y difference when the finger
		// lifts.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	private static String shown(WheelView wheel) {
		// Child 1 is the middle of the wheel's three rows, the current item.
		return ((TextView) wheel.getChildAt(1)).getText().toString();
	}

	@Test
	public void theChosenDateAndHalfDayComeBackToTheForm() {
		TestSupport.signIn("1001", "zhangsan");
		LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
		leave.findViewById(R.id.holidayTime_ll).performClick();
		Intent pick = shadowOf(leave).getNextStartedActivityForResult().intent;
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick).setup().get();

		DatePicker date = (DatePicker) picker.findViewById(R.id.date_dp);
		WheelView week = (WheelView) picker.findViewById(R.id.week_wv);
		// Month 11 is December, as Calendar months count from 0.
		date.updateDate(2026, 11, 16);
		assertEquals("星期三", shown(week));
		// An 85-pixel drag up is two steps, Wednesday to Friday, which moves the date to the 18th.
		drag(week, 200, 115);
		assertEquals(4, week.getCurrentItem());
		assertEquals(18, date.getDayOfMonth());
		// A 300-pixel drag down rounds to 7 steps back; from item 4 that clamps to item 0, Monday
		// the 14th.
		drag(week, 100, 400);
		assertEquals("2026-12-14 星期一", date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDayOfMonth() + " "
				+ shown(week));

		picker.findViewById(R.id.afternoon_rb).performClick();
		picker.findViewById(R.id.confirm_btn).performClick();
		ShadowActivity result = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals("下午", result.getResultIntent().getStringExtra("halfDay"));
		// The picker was built apart from LeaveActivity, so its result is handed back with
		// receiveResult.
		shadowOf(leave).receiveResult(pick, result.getResultCode(), result.getResultIntent());
		assertEquals("2026-12-14", text(leave.getWindow().getDecorView(), R.id.leaveTime_tv));
	}
}
