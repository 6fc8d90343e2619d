/*
 * Checks SignActivity's clock-in screen against an in-process LeaveServer, with user 1001 signed
 * in and a GPS fix set through the shadow LocationManager. Setup waits for no_punch, which shows
 * while today has no clocks. The tests punch in range and out of range, and check that location
 * polling stops with the screen.
 */
package com.evvabex.leave;

import static com.evvabex.leave.TestSupport.row;
import static com.evvabex.leave.TestSupport.rows;
import static com.evvabex.leave.TestSupport.text;
import static com.evvabex.leave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvabex.leave.activity.R;
import com.evvabex.leave.activity.SignActivity;
import com.evvabex.leave.view.XListView;

import java.time.Duration;
import java.time.LocalTime;

import leaveserver.LeaveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
	private LeaveServer server;
	private ActivityController<SignActivity> controller;
	private SignActivity sign;
	private XListView list;

	@Before
	public void start() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
		TestSupport.signIn("1001", "zhangsan");
		// 0.001° of latitude north of the office is about 111 m, which is inside the server's 500
		// m radius.
		TestSupport.locate(true);
		controller = Robolectric.buildActivity(SignActivity.class).setup();
		sign = controller.get();
		list = (XListView) sign.findViewById(R.id.punch_card_lv);
		waitFor(() -> sign.findViewById(R.id.no_punch).getVisibility() == View.VISIBLE);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void punch() {
		sign.findViewById(R.id.punch_card_btn).performClick();
	}

	@Test
	public void punchesListTodaysFirstAndLastClock() throws Exception {
		punch();
		waitFor(() -> rows(list) == 1);
		// The server marks the first clock abnormal after 09:00, so the expected word depends on
		// the wall clock.
		String onTime = LocalTime.now().isAfter(LocalTime.of(9, 0)) ? "异常" : "正常";
		assertEquals("首次 " + onTime, text(row(list, 0), R.id.attendNum_tv) + " " + text(row(list, 0), R.id.attendStatus_tv));
		assertEquals(View.GONE, sign.findViewById(R.id.no_punch).getVisibility());
		punch();
		// A second row appears only from the second punch, and it is abnormal before 18:00.
		waitFor(() -> rows(list) == 2);
		String beforeEnd = LocalTime.now().isBefore(LocalTime.of(18, 0)) ? "异常" : "正常";
		assertEquals("末次 " + beforeEnd, text(row(list, 1), R.id.attendNum_tv) + " " + text(row(list, 1), R.id.attendStatus_tv));
	}

	@Test
	public void farFromTheOfficeAPunchIsRefused() throws Exception {
		TestSupport.locate(false);
		// The fix is a whole degree away, over 100 km. Running the looper 5 s ahead lets the
		// location client's repeated scan deliver the new fix before the punch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		punch();
		waitFor(() -> "不在范围类".equals(ShadowToast.getTextOfLatestToast()));
		// The server answered status 0 and stored no clock.
		assertEquals(0, server.clocks.size());
	}

	@Test
	public void leavingTheScreenStopsLocating() {
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Zero means no task is left on the main looper after the 10 s, so no location poll is
		// still scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
