/*
 * Runs NetWorkThread requests against an in-process LeaveServer and records each message handed to
 * a main-looper handler. Replies carry the OK or ERROR code given through setHanlderWhat. The
 * tests cover a good answer, a 500 answer, no server, a paused pool, a pool destroyed mid-request,
 * and the preferences version flag.
 */
package com.evvabex.leave;

import static com.evvabex.leave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.NetWorkThread;
import com.evvabex.leave.util.NetWorkThreadPoolManager;
import com.evvabex.leave.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import leaveserver.LeaveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetWorkThreadTest {
	/**
	 * These are the two what codes handed to each thread, and they are the only way the tests tell
	 * success from failure.
	 */
	private static final int OK = 2, ERROR = 1;
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Message> replies = new ArrayList<Message>();
	private LeaveServer server;

	@After
	public void stop() {
		// Resumes the shared pool for the next test. The no-server test starts no server, so the
		// field may be null.
		NetWorkThreadPoolManager.getInstance().resumeThreadPool();
		if (server != null) {
			server.stop();
		}
	}

	private void request(String url) {
		NetWorkThread thread = new NetWorkThread(context, url, "{}", AppConstant.REQUSET_GET);
		thread.setHandler(new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The message is copied because the looper recycles it once the handler returns.
				replies.add(Message.obtain(msg));
				return true;
			}
		}));
		thread.setHanlderWhat(OK, ERROR);
		thread.start();
	}

	@Test
	public void reachesTheServerByItsHostNameAndHandsOnTheBody() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
		request(AppConstant.GetLeaveType);
		waitFor(() -> !replies.isEmpty());
		assertEquals(OK, replies.get(0).what);
		String body = (String) replies.get(0).obj;
		// The server wraps its JSON in a string literal with escaped quotes and writes no newline,
		// so the trailing newline is added on the app's side.
		assertTrue(body, body.startsWith("\"[{\\\"typeId\\\":\\\"1\\\"") && body.endsWith("]\"\n"));
	}

	@Test
	public void aRefusedRequestArrivesAsItsStatusText() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
		request(AppConstant.GetUserInfo + "?userId=0");
		waitFor(() -> !replies.isEmpty());
		assertEquals(OK, replies.get(0).what);
		// userId 0 matches no user, so the server answers 500 as both status and body, yet the
		// thread still reports OK.
		assertEquals("500", replies.get(0).obj);
	}

	@Test
	public void reportsTheErrorCodeWhenNoServerListens() throws Exception {
		request(AppConstant.GetLeaveType);
		waitFor(() -> !replies.isEmpty());
		assertEquals(ERROR, replies.get(0).what);
	}

	@Test
	public void pauseHoldsAQueuedRequestBackUntilResume() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
		NetWorkThreadPoolManager.getInstance().pauseThreadPool();
		request(AppConstant.GetLeaveType);
		// Half a second with the main looper idled shows that no reply gets through while the pool
		// is paused.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(replies.isEmpty());
		NetWorkThreadPoolManager.getInstance().resumeThreadPool();
		waitFor(() -> !replies.isEmpty());
		assertEquals(OK, replies.get(0).what);
	}

	@Test
	public void aRequestRunningWhenThePoolIsDestroyedEndsCleanly() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions thrown on threads after the destroy. The old handler is restored
		// before the asserts, so a failure does not leave this one in place.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		request(AppConstant.GetLeaveType);
		NetWorkThreadPoolManager.getInstance().destoryThreadPool();
		waitFor(() -> !replies.isEmpty());
		// Gives a late crash time to show up after the reply.
		Thread.sleep(300);
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals(OK, replies.get(0).what);
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	@Test
	public void versionCheckReadsTheInstalledVersionCode() {
		// The flag is true on fresh preferences and false once setNewVersion has stored the
		// installed version.
		assertTrue(PreferencesUtils.isNewVersion(context));
		PreferencesUtils.setNewVersion(context);
		assertFalse(PreferencesUtils.isNewVersion(context));
	}
}
