/*
 * Drives LeaveActivity's leave form under Robolectric against an in-process LeaveServer, signed in
 * as user 1001. Each test starts a fresh server and waits for the form's first reply. The helpers
 * open a popup list, let requests held by the shared NetWorkThreadPoolManager run, and wait until
 * the list is filled. One test fills in and submits a form, then finds it at the top of the
 * history. The other checks the toasts for missing values and that no incomplete form reaches the
 * server.
 */
package com.evvabex.leave;

import static com.evvabex.leave.TestSupport.row;
import static com.evvabex.leave.TestSupport.rows;
import static com.evvabex.leave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvabex.leave.activity.DatePickerActivity;
import com.evvabex.leave.activity.LeaveActivity;
import com.evvabex.leave.activity.R;
import com.evvabex.leave.util.NetWorkThreadPoolManager;
import com.evvabex.leave.view.XListView;

import leaveserver.LeaveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {
	private LeaveServer server;
	private LeaveActivity leave;

	@Before
	public void start() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
		// This runs before the activity is built, so the numbers the activity loads are user
		// 1001's. The server's 5 annual days, less that user's passed 1-day application, give the
		// awaited 4.
		TestSupport.signIn("1001", "zhangsan");
		leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
		waitFor(() -> text(leave, R.id.annual_tv).equals("4"));
	}

	@After
	public void stop() {
		// The pool is a shared singleton, so resuming it here stops a test that paused it from
		// holding back the next test's requests. Stopping the server frees the port for the next
		// @Before.
		NetWorkThreadPoolManager.getInstance().resumeThreadPool();
		server.stop();
	}

	private String text(Activity activity, int id) {
		return TestSupport.text(activity.getWindow().getDecorView(), id);
	}

	/** Opens a popup from its row, shows it, lets held requests go, and returns its list once it shows count entries. */
	private ListView open(int rowId, int count) throws Exception {
		leave.findViewById(rowId).performClick();
		// The list is found in the latest popup window before the looper idles, while its rows are
		// still to come.
		ListView list = (ListView) shadowOf(leave.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup);
		shadowOf(Looper.getMainLooper()).idle();
		NetWorkThreadPoolManager.getInstance().resumeThreadPool();
		waitFor(() -> list.getChildCount() == count);
		return list;
	}

	/** Taps the entry at index of a popup, then 完成. */
	private void choose(int rowId, int count, int index) throws Exception {
		ListView list = open(rowId, count);
		// Taps the row's name view rather than the row itself, then 完成, which sits in the layout
		// that holds the list.
		list.getChildAt(index).findViewById(R.id.name).performClick();
		((View) list.getParent()).findViewById(R.id.finish_tv).performClick();
	}

	private void click(int id) {
		leave.findViewById(id).performClick();
	}

	@Test
	public void appliesForLeaveAndFindsItInTheHistory() throws Exception {
		// The server gives 调休 3 days a year, and user 1001 has no such application, so 3 remain.
		assertEquals("3", text(leave, R.id.day_off_tv));
		// The server has four types, and index 0 is 年假. Its approvers are 1002 and 1003, which
		// leaves out the applicant 1001, so there are two rows and index 1 is 王五.
		choose(R.id.holidayType_ll, 4, 0);
		assertEquals("年假", text(leave, R.id.dayType_tv));
		choose(R.id.approUser_ll, 2, 1);
		assertEquals("王五", text(leave, R.id.leaveUser_tv));

		click(R.id.holidayTime_ll);
		Intent pick = shadowOf(leave).getNextStartedActivityForResult().intent;
		assertEquals(DatePickerActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(leave).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("time", "2026-12-21").putExtra("halfDay", "上午"));
		assertEquals("2026-12-21", text(leave, R.id.leaveTime_tv));

		StringBuilder days = new StringBuilder(text(leave, R.id.day_tv));
		// Records day_tv after each tap. The reduces step 2.0 down by 0.5, and the fourth reduce
		// still leaves 0.5.
		for (int id : new int[] { R.id.add_tv, R.id.reduce_tv, R.id.reduce_tv, R.id.reduce_tv, R.id.reduce_tv, R.id.add_tv, R.id.add_tv }) {
			click(id);
			days.append(' ').append(text(leave, R.id.day_tv));
		}
		assertEquals("1 2.0 1.5 1.0 0.5 0.5 1.0 2.0", days.toString());

		((EditText) leave.findViewById(R.id.leaveCount_et)).setText("家中有事");
		click(R.id.submit_btn);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("提交成功", TestSupport.text(dialog.getWindow().getDecorView(), R.id.title_tv));
		dialog.findViewById(R.id.positive_btn).performClick();

		// The list is looked up again on each pass because it may not exist yet. The three rows
		// are user 1001's two seeded applications plus the new one.
		waitFor(() -> leave.findViewById(R.id.record_lv) != null && rows((XListView) leave.findViewById(R.id.record_lv)) == 3);
		// The server lists the newest leaveId first, so row 0 is this submission. Its 2.0 days
		// print as 2, and state 1 shows as 审核中.
		View newest = row((XListView) leave.findViewById(R.id.record_lv), 0);
		assertEquals("家中有事", TestSupport.text(newest, R.id.holidayReason_tv));
		assertEquals("2", TestSupport.text(newest, R.id.dayNumber_tv));
		assertEquals("审核中", TestSupport.text(newest, R.id.holidayState_tv));
		assertEquals("2026-12-21 上午", TestSupport.text(newest, R.id.holiday_time_tv));
	}

	@Test
	public void theFormAsksForEveryValueBeforeSending() throws Exception {
		click(R.id.submit_btn);
		// An empty form gives this toast. Once reason, type and approver are set, only the missing
		// time is reported by the next toast.
		assertEquals("请填写完整请假信息！", ShadowToast.getTextOfLatestToast());
		((EditText) leave.findViewById(R.id.leaveCount_et)).setText("家中有事");
		choose(R.id.holidayType_ll, 4, 0);
		choose(R.id.approUser_ll, 2, 1);
		click(R.id.submit_btn);
		assertEquals("请选择请假时间！", ShadowToast.getTextOfLatestToast());

		// A new form whose lists arrive only once their popups show: a type is tapped and its popup
		// closed from outside, the approvers are shown but none is chosen.
		NetWorkThreadPoolManager.getInstance().pauseThreadPool();
		// The pool is paused first, so the new activity's requests wait until open() resumes it.
		leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
		((EditText) leave.findViewById(R.id.leaveCount_et)).setText("家中有事");
		open(R.id.holidayType_ll, 4).getChildAt(0).findViewById(R.id.name).performClick();
		shadowOf(leave.getApplication()).getLatestPopupWindow().dismiss();
		// open() resumed the pool, so it is paused again to hold the approver list until that
		// popup shows.
		NetWorkThreadPoolManager.getInstance().pauseThreadPool();
		open(R.id.approUser_ll, 2);
		shadowOf(leave.getApplication()).getLatestPopupWindow().dismiss();
		click(R.id.holidayTime_ll);
		shadowOf(leave).receiveResult(shadowOf(leave).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("time", "2026-12-21").putExtra("halfDay", "上午"));
		// The type popup was closed without 完成 and no approver was chosen, so the form counts as
		// incomplete even though a time was given.
		click(R.id.submit_btn);
		assertEquals("请填写完整请假信息！", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any request sent anyway time to reach the server. Three is the
		// server's seeded count, so nothing was added.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(3, server.applications.size());
	}
}
