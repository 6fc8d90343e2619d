/*
 * Lets the user pick a leave date and a morning or afternoon half, and returns both to the caller.
 * The date picker and the Monday-to-Sunday week wheel follow each other. Confirming puts the date
 * as yyyy-MM-dd under "time" and the checked radio button's text under "halfDay", sets RESULT_OK
 * and finishes.
 */
package com.evvabex.leave.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvabex.leave.adapter.WeekWheelAdapter;
import com.evvabex.leave.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择请假日期和上午/下午，返回"time"和"halfDay"
 */
public class DatePickerActivity extends Activity {

	private DatePicker datePicker;
	private WheelView weekWheel;
	private RadioGroup halfDayRg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_picker);
		datePicker = (DatePicker) findViewById(R.id.date_dp);
		halfDayRg = (RadioGroup) findViewById(R.id.halfDay_rg);
		weekWheel = (WheelView) findViewById(R.id.week_wv);
		WeekWheelAdapter weekAdapter = new WeekWheelAdapter(this, 1, 7, "%02d");
		weekAdapter.setLabel("星期");
		weekWheel.setViewAdapter(weekAdapter);

		Calendar today = Calendar.getInstance();
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						// When the change came from the wheel, the wheel is already on that
						// weekday, so setCurrentItem returns without calling back and the two
						// listeners do not loop.
						weekWheel.setCurrentItem(weekIndex(selectedDate()));
					}
				});
		// This runs before the wheel listener is added, so putting the wheel on today's weekday
		// does not move the date.
		weekWheel.setCurrentItem(weekIndex(today));
		//转动星期，日期移到本周的那一天
		weekWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar date = selectedDate();
				// Shifts within the same week by the difference of indexes: from Wednesday
				// 2026-12-16 (item 2) to item 4 adds 2 days and gives the 18th.
				date.add(Calendar.DAY_OF_MONTH, newValue - weekIndex(date));
				datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
						date.get(Calendar.DAY_OF_MONTH));
			}
		});

		Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton halfDay = (RadioButton) findViewById(halfDayRg.getCheckedRadioButtonId());
				Intent data = new Intent();
				data.putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(selectedDate().getTime()));
				data.putExtra("halfDay", halfDay.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private Calendar selectedDate() {
		Calendar date = Calendar.getInstance();
		// clear() drops the time of day that getInstance() filled in, so the result is midnight of
		// the picked day.
		date.clear();
		date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return date;
	}

	/**
	 * 星期一到星期日为滚轮的第0到第6项
	 */
	private static int weekIndex(Calendar date) {
		// Sunday (1) gives 6 and Monday (2) gives 0.
		return (date.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}
}
