package com.evvabex.leave;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evvabex.leave.activity.LeaveActivity;
import com.evvabex.leave.activity.LoginActivity;
import com.evvabex.leave.activity.R;
import com.evvabex.leave.activity.SignActivity;

import leaveserver.LeaveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): the server stand-in beside the app, run in Robolectric as its host. It sets
 * the phone at the office, launches the two launcher screens as the launcher does, signs in as the
 * README's first user where the app asks, and prints each screen shown with its texts.
 * Surefire leaves it out by its name; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static void show(Activity activity) throws InterruptedException {
		// This is a fixed 1.5-second wait so replies from the server arrive before the screen is
		// printed.
		long settle = System.currentTimeMillis() + 1500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		System.out.println(TestSupport.texts(activity.getWindow().getDecorView()));
	}

	@Test
	public void start() throws Exception {
		LeaveServer server = new LeaveServer(LeaveServer.PORT);
		server.start();
		try {
			// The server is stopped in the finally block even if a step throws.
			TestSupport.locate(true);
			ActivityController<LeaveActivity> leave = Robolectric.buildActivity(LeaveActivity.class).setup();
			Intent next = Shadows.shadowOf(leave.get()).getNextStartedActivity();
			// A started activity is pending only when LeaveActivity found no userId and opened the
			// login page.
			if (next != null) {
				LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
				show(login);
				((EditText) login.findViewById(R.id.username_et)).setText("zhangsan");
				((EditText) login.findViewById(R.id.password_et)).setText("123456");
				login.findViewById(R.id.login_btn).performClick();
				// Login finishes only after a reply carrying a userId.
				TestSupport.waitFor(login::isFinishing);
				// Pausing and resuming runs onResume again, so the check now sees the saved user.
				leave.pause().resume();
			}
			show(leave.get());
			leave.get().findViewById(R.id.history_tab).performClick();
			show(leave.get());
			show(Robolectric.buildActivity(SignActivity.class).setup().get());
		} finally {
			server.stop();
		}
	}
}
