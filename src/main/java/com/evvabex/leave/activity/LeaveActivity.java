/*
 * Holds the leave form and the history list as two tabs that swap fragments in one container. Each
 * switch builds a fresh fragment and recolours both tab labels, and onResume opens the login
 * screen whenever no userId is stored.
 */
package com.evvabex.leave.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evvabex.leave.fragment.HistoryFragment;
import com.evvabex.leave.fragment.LeaveFragment;
import com.evvabex.leave.util.PreferencesUtils;

/**
 * 请假：请假和记录两页
 */
public class LeaveActivity extends FragmentActivity implements View.OnClickListener {

	private TextView leaveTab, historyTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		leaveTab = (TextView) findViewById(R.id.leave_tab);
		leaveTab.setOnClickListener(this);
		historyTab = (TextView) findViewById(R.id.history_tab);
		historyTab.setOnClickListener(this);
		showPage(new LeaveFragment(), leaveTab, historyTab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, so coming back from login with an id stored stays here,
		// while an empty or absent id opens login again.
		String userId = PreferencesUtils.getSharePrefrence(this, "userId");
		//判断用户是否登录
		if (userId == null || userId.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leave_tab) {
			showPage(new LeaveFragment(), leaveTab, historyTab);
		} else {
			toHistory();
		}
	}

	/**
	 * 切换到记录页
	 */
	public void toHistory() {
		showPage(new HistoryFragment(), historyTab, leaveTab);
	}

	private void showPage(Fragment page, TextView selected, TextView other) {
		// replace removes whatever page is in content_fl, so one page lives there at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, page).commit();
		selected.setTextColor(getResources().getColor(R.color.blue));
		other.setTextColor(Color.DKGRAY);
	}
}
