/*
 * Signs a user in. The button requires both trimmed fields to be non-empty, then a NetWorkThread
 * sends a GET with the URL-encoded username and password and reports back through mHandler. A
 * usable reply goes to analysisLogin, which stores userId and userName in preferences and
 * finishes; any other outcome shows a retry toast and keeps the screen open.
 */
package com.evvabex.leave.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.L;
import com.evvabex.leave.util.NetWorkThread;
import com.evvabex.leave.util.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：保存用户的userId和userName后返回
 */
public class LoginActivity extends Activity {

	private EditText usernameEt, passwordEt;

	/**
	 * The handler tells the two outcomes apart by these codes and parses only replies under
	 * MSG_LOGIN_OK.
	 */
	private final int MSG_LOGIN_ERROR = 1;
	private final int MSG_LOGIN_OK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameEt.getText().toString().trim();
				String password = passwordEt.getText().toString().trim();
				if (username.equals("") || password.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入用户名和密码！", Toast.LENGTH_LONG).show();
				} else {
					requsetLogin(username, password);
				}
			}
		});
	}

	/**
	 * 登录请求
	 */
	private void requsetLogin(String username, String password) {
		String url = AppConstant.LOGIN + "?username=" + encodeParam(username) + "&password="
				+ encodeParam(password);
		NetWorkThread thread = new NetWorkThread(this, url, null, AppConstant.REQUSET_GET);
		thread.setHandler(mHandler);
		thread.setHanlderWhat(MSG_LOGIN_OK, MSG_LOGIN_ERROR);
		thread.start();
	}

	private static String encodeParam(String value) {
		try {
			// Encoding keeps an & or = in the input from splitting the query into extra
			// parameters.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 解析登录结果，没有userId即为用户名或密码错误
	 */
	void analysisLogin(String json) throws JSONException {
		L.v("json>>" + json);
		// The reply is read as a quoted, escaped string: the first character and the last two are
		// cut and every backslash removed, so "{\"userId\":\"7\"}" followed by one more character
		// becomes {"userId":"7"}.
		JSONObject obj = new JSONObject(json.substring(1, json.length() - 2).replace("\\", ""));
		String userId = obj.optString("userId");
		// optString gives "" for a missing key, so a reply without userId counts as a wrong name
		// or password.
		if (userId.equals("")) {
			Toast.makeText(this, "用户名或密码错误！", Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> user = new HashMap<String, String>();
		user.put("userId", userId);
		user.put("userName", obj.optString("userName"));
		PreferencesUtils.putSharePrefrence(this, user);
		finish();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String result = (String) msg.obj;
			// A reply of "500" is a status code returned as text rather than JSON; it, a null
			// reply, the error code and unparsable JSON all reach the retry toast.
			if (msg.what == MSG_LOGIN_OK && result != null && !"500".equals(result)) {
				try {
					analysisLogin(result);
					return false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_LONG).show();
			return false;
		}
	});
}
