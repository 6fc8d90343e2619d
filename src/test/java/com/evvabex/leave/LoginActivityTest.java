/*
 * Checks LoginActivity against an in-process LeaveServer. The sign screen with no stored user
 * opens login; a wrong password keeps the screen open and stores nothing. The right password
 * stores the user and finishes the screen, and an empty field only gets a toast.
 */
package com.evvabex.leave;

import static com.evvabex.leave.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evvabex.leave.activity.LoginActivity;
import com.evvabex.leave.activity.R;
import com.evvabex.leave.activity.SignActivity;
import com.evvabex.leave.util.PreferencesUtils;

import leaveserver.LeaveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LeaveServer server;

	@Before
	public void start() throws Exception {
		server = new LeaveServer(LeaveServer.PORT);
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void signIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.username_et)).setText(username);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void signActivitySendsANewUserToSignInWhichStoresTheUser() throws Exception {
		// No user is signed in for this test, so SignActivity is expected to open LoginActivity,
		// and that intent builds the login screen.
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		Intent next = shadowOf(sign).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

		signIn(login, "zhangsan", "wrong");
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// A key that was never stored is expected to read as an empty string.
		assertEquals("", PreferencesUtils.getSharePrefrence(login, "userId"));
		assertFalse(login.isFinishing());

		signIn(login, "zhangsan", "123456");
		// Finishing marks success. zhangsan with password 123456 is the server's seeded user 1001.
		waitFor(login::isFinishing);
		assertEquals("1001", PreferencesUtils.getSharePrefrence(login, "userId"));
		assertEquals("zhangsan", PreferencesUtils.getSharePrefrence(login, "userName"));
	}

	@Test
	public void anEmptyFieldSendsNothing() throws Exception {
		// With the server stopped, a request sent anyway would fail. The sleep and idle let such a
		// reply arrive and replace the toast before the check.
		server.stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signIn(login, "zhangsan", "");
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals("请输入用户名和密码！", ShadowToast.getTextOfLatestToast());
	}
}
