/*
 * Checks the history tab of LeaveActivity against a local LeaveServer: the list, a detail page,
 * pull-to-refresh, loading more, withdrawn and empty users, a missing server, and replies that
 * arrive after the tab is left. Each test signs in through TestSupport, clicks the history tab and
 * waits until the list reaches the expected row count.
 */
package com.evvabex.leave;

import static com.evvabex.leave.TestSupport.row;
import static com.evvabex.leave.TestSupport.rows;
import static com.evvabex.leave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvabex.leave.activity.LeaveActivity;
import com.evvabex.leave.activity.R;
import com.evvabex.leave.activity.RecordDetailActivity;
import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.NetWorkThreadPoolManager;
import com.evvabex.leave.view.XListView;

import java.net.URL;
import java.net.URLEncoder;

import leaveserver.LeaveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
	private LeaveServer server;

	@After
	public void stop() {
		// The pool comes from a shared getInstance(), so a pause left by a test would hold back
		// requests in later tests.
		NetWorkThreadPoolManager.getInstance().resumeThreadPool();
		// server stays null in the tests that run without one.
		if (server != null) {
			server.stop();
		}
	}

	private void serve() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
	}

	private static String text(View parent, int id) {
		return TestSupport.text(parent, id);
	}

	private static String text(Activity activity, int id) {
		return TestSupport.text(activity.getWindow().getDecorView(), id);
	}

	/** LeaveActivity on its history page, signed in as the given user. */
	private LeaveActivity history(String userId, String userName) {
		TestSupport.signIn(userId, userName);
		LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
		leave.findViewById(R.id.history_tab).performClick();
		return leave;
	}

	/** The history list once it shows count applications. */
	private static XListView listed(LeaveActivity leave, int count) throws Exception {
		// The list exists only once the history fragment is attached, so the wait checks for it
		// before counting rows.
		waitFor(() -> leave.findViewById(R.id.record_lv) != null && rows((ListView) leave.findViewById(R.id.record_lv)) == count);
		return (XListView) leave.findViewById(R.id.record_lv);
	}

	@Test
	public void listsTheApplicationsAndOpensOnesDetail() throws Exception {
		serve();
		LeaveActivity leave = history("1001", "zhangsan");
		// User 1001 has two applications, the rejected one listed first.
		XListView list = listed(leave, 2);
		View rejected = row(list, 0), passed = row(list, 1);
		assertEquals("驳回 0.5 事假 办理证件", text(rejected, R.id.holidayState_tv) + " " + text(rejected, R.id.dayNumber_tv)
				+ " " + text(rejected, R.id.holidayType_tv) + " " + text(rejected, R.id.holidayReason_tv));
		assertEquals("通过 1 年假", text(passed, R.id.holidayState_tv) + " " + text(passed, R.id.dayNumber_tv) + " "
				+ text(passed, R.id.holidayType_tv));

		rejected.findViewById(R.id.item_all_ll).performClick();
		// Tapping a row starts RecordDetailActivity; the test builds it from the recorded intent.
		Intent open = shadowOf(leave).getNextStartedActivity();
		RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, open).setup().get();
		ListView steps = (ListView) detail.findViewById(R.id.detsil_lv);
		// The step list gets an adapter only once the detail reply has arrived.
		waitFor(() -> steps.getAdapter() != null);
		assertEquals("驳回 0.5 办理证件", text(detail, R.id.holidayState_tv) + " " + text(detail, R.id.dayNumber_tv) + " "
				+ text(detail, R.id.holidayReason_tv));
		// Only the end of the period is checked, so the year does not matter.
		assertTrue(text(detail, R.id.holiday_time_tv).endsWith("-04-15 下午"));
		View submitted = steps.getAdapter().getView(0, null, steps), decided = steps.getAdapter().getView(1, null, steps);
		assertEquals("我 提交了一条请假信息", text(submitted, R.id.username_tv) + " " + text(submitted, R.id.reason_tv));
		assertEquals("王五 审批不通过 项目上线期间，请改期", text(decided, R.id.username_tv) + " " + text(decided, R.id.state_tv)
				+ " " + text(decided, R.id.reason_tv));
	}

	@Test
	public void aDragDownAtTheTopReloadsTheFirstPage() throws Exception {
		serve();
		LeaveActivity leave = history("1001", "zhangsan");
		XListView list = listed(leave, 2);
		// Submits a new application straight to the server, so the next refresh has three rows.
		new URL(AppConstant.SubmitInfo + "?username=zhangsan&leaveTime=2026-12-21&halfDay=" + URLEncoder.encode("上午", "UTF-8")
				+ "&leaveDayNum=1&leaveType=" + URLEncoder.encode("年假", "UTF-8") + "&leaveCont=" + URLEncoder.encode("家中有事", "UTF-8")
				+ "&nextPerson=1002").openStream().close();
		// Adapter position 0 is the pull-down header.
		View header = list.getAdapter().getView(0, null, list);
		long now = SystemClock.uptimeMillis();
		// Down at y 10 with the top visible, then move and lift at 200: a 190-pixel pull, past the
		// 60-pixel threshold at density 1.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 200, 0));
		assertTrue(TestSupport.texts(header), TestSupport.texts(header).startsWith("正在刷新..."));
		// The header's texts reading empty marks the end of the refresh.
		waitFor(() -> TestSupport.texts(header).isEmpty());
		assertEquals(3, rows(list));
		// The newest application is listed first.
		assertEquals("家中有事", text(row(list, 0), R.id.holidayReason_tv));
	}

	@Test
	public void aTapOnTheFooterLoadsTheNextPage() throws Exception {
		serve();
		LeaveActivity leave = history("1001", "zhangsan");
		XListView list = listed(leave, 2);
		// The footer is the adapter's last position.
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		assertEquals("正在加载...", footer.getText().toString());
		waitFor(() -> "查看更多".equals(footer.getText().toString()));
		// The row count stays at 2, so loading more adds nothing for this user.
		assertEquals(2, rows(list));
	}

	@Test
	public void aWithdrawnApplicationShowsAsWithdrawn() throws Exception {
		serve();
		LeaveActivity leave = history("1003", "wangwu");
		// User 1003 has one application, a withdrawn one.
		View withdrawn = row(listed(leave, 1), 0);
		assertEquals("撤销", text(withdrawn, R.id.holidayState_tv));
		withdrawn.findViewById(R.id.item_all_ll).performClick();
		RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, shadowOf(leave).getNextStartedActivity())
				.setup().get();
		assertEquals("撤销", text(detail, R.id.holidayState_tv));
	}

	/** Both fragments get their failed replies after their tabs were left; a handler that still shows them throws. */
	@Test
	public void aReplyAfterTheTabIsLeftIsDropped() throws Exception {
		// With the pool paused, the history request cannot run until the leave tab has replaced
		// the history page.
		NetWorkThreadPoolManager.getInstance().pauseThreadPool();
		LeaveActivity leave = history("1001", "zhangsan");
		// Runs pending main-looper work so the history fragment is created and its request queued
		// before the tab switch.
		shadowOf(Looper.getMainLooper()).idle();
		leave.findViewById(R.id.leave_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NetWorkThreadPoolManager.getInstance().resumeThreadPool();
		// With no server the resumed requests fail; the sleep gives their replies time to come
		// back, and the test passes if handling them raises nothing.
		Thread.sleep(300);
		waitFor(() -> true);
	}

	@Test
	public void aUserWithNoApplicationsSeesTheNoRecordPanel() throws Exception {
		serve();
		// User 1004 has no applications.
		LeaveActivity leave = history("1004", "zhaoliu");
		waitFor(() -> leave.findViewById(R.id.noRecord_ll) != null
				&& leave.findViewById(R.id.noRecord_ll).getVisibility() == View.VISIBLE);
		assertEquals("暂无请假记录", text(leave, R.id.no_record_tv));
	}

	@Test
	public void withNoServerTheErrorPanelShows() throws Exception {
		// No server is started, so the request fails and the error text shows.
		LeaveActivity leave = history("1001", "zhangsan");
		waitFor(() -> leave.findViewById(R.id.noRecord_ll) != null
				&& leave.findViewById(R.id.noRecord_ll).getVisibility() == View.VISIBLE);
		assertEquals("网页出错了", text(leave, R.id.no_record_tv));
	}
}
