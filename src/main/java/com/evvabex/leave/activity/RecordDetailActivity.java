/*
 * Shows the detail of one leave record. onCreate reads the leave id and state from the launching
 * intent, and findViewById binds the views, paints the state badge and starts a network request.
 * The reply comes back through mHandler, which passes a good result to analysisRecordDetailInfo.
 * That method unwraps the reply, fills the day count, reason and time views, and loads the
 * approval steps into the shared describes list, which RecordDetailAdapter draws through
 * ViewHolder rows. The request must follow view binding, because parsing writes straight into the
 * bound views.
 */
package com.evvabex.leave.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvabex.leave.bean.ListDiscribe;
import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.Json;
import com.evvabex.leave.util.L;
import com.evvabex.leave.util.NetWorkThread;
import com.evvabex.leave.view.RecordListview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 记录--详情
 */
public class RecordDetailActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView dayNumberTv;
	private RecordListview detsilLv;

	private LinearLayout backLl;

	private TextView holidayStateTv;
	private TextView holidayReasonTv;
	private TextView holidayTimeTv;

	private Intent intent;

	/**
	 * Both come only from the intent extras: leaveId goes into the request query, and state picks
	 * the badge in findViewById.
	 */
	private String leaveId;
	private String state;

	/**
	 * Approval steps shared by the parser, which clears and refills the list, and the adapter,
	 * which reads it by position.
	 */
	private List<ListDiscribe> describes = new ArrayList<>();

	private RecordDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, which looks views up in it and then fires
		// the request.
		setContentView(R.layout.record_detail);
		intent = getIntent();
		leaveId = intent.getStringExtra("leaveId");
		state = intent.getStringExtra("state");
		findViewById();
	}

	@Override
	@SuppressLint("NewApi")
	protected void findViewById() {
		detsilLv = (RecordListview) findViewById(R.id.detsil_lv);
		detsilLv.setDividerHeight(0);

		dayNumberTv = (TextView) findViewById(R.id.dayNumber_tv);
		holidayStateTv = (TextView) findViewById(R.id.holidayState_tv);

		holidayReasonTv = (TextView) findViewById(R.id.holidayReason_tv);
		holidayTimeTv = (TextView) findViewById(R.id.holiday_time_tv);

		backLl = (LinearLayout) findViewById(R.id.back_Ll);
		backLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// state comes from the launching intent and is parsed as an integer; a missing or
		// non-numeric extra throws here. 1 shows as under review, 2 as passed, 3 as withdrawn,
		// and any other number falls to the rejected look.
		if (Integer.valueOf(state) ==1) {
			holidayStateTv.setBackground(getResources().getDrawable(
					R.drawable.audit_gray));
			holidayStateTv.setText("审核中");
		} else if (Integer.valueOf(state) ==2) {
			holidayStateTv.setBackground(getResources().getDrawable(
					R.drawable.blue_pass));
			holidayStateTv.setText("通过");
		} else if (Integer.valueOf(state) ==3) {
			holidayStateTv.setBackground(getResources().getDrawable(
					R.drawable.audit_gray));
			holidayStateTv.setText("撤销");
		} else {
			holidayStateTv.setBackground(getResources().getDrawable(
					R.drawable.red_return));
			holidayStateTv.setText("驳回");

		}

		// Started last so that every view the reply writes into is already bound.
		requsetRecordDetail();
	}

	/**
	 * 请求数据
	 */
	private void requsetRecordDetail() {

		/** * 发送给后台的数据 */
		JSONObject questionJson = new JSONObject();
		try {
			questionJson.put("leaveId", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = questionJson.toString();

		String url = "http://leave-server.example:8080/webServer/wx/leaves/getApproInfo?leaveId="
				+ leaveId;
		// The request is tagged with codes 2 and 3, the two cases mHandler's switch reacts to; the
		// handler is set before start so the reply has a target.
		NetWorkThread thread = new NetWorkThread(this, url, json, AppConstant.REQUSET_GET);
		thread.setHandler(mHandler);
		thread.setHanlderWhat(2, 3);
		thread.start();
	}

	/**
	 * 解析数据
	 * 
	 * @throws JSONException
	 */
	@SuppressLint("NewApi")
	void analysisRecordDetailInfo(String json) throws JSONException {
		L.v("json>>" + json);
		// Drops the first character and the last two, then strips every backslash so escaped
		// quotes become plain ones; for a 10-character reply, substring(1, 8) keeps indexes 1
		// through 7. A reply shorter than two characters makes substring throw.
		json = json.substring(1, json.length() - 2).replace("\\", "");

		JSONObject obj = new JSONObject(json);
		Iterator<String> keys = obj.keys();
		// Only days, reason, timeAp and appDetails change the screen; the other listed keys and
		// any unknown key are read and ignored.
		while (keys.hasNext()) {
			String key = keys.next();
			String value = obj.optString(key);

			switch (key) {
			case "userId":

				break;
			case "userName":

				break;
			case "typeDictName":

				break;
			case "days":
				dayNumberTv.setText(value);
				break;
			case "reason":

				holidayReasonTv.setText(value);
				break;
			case "workNum":

				break;
			case "timeAp":
				holidayTimeTv.setText(value);
				break;
			case "state":

				break;
			// The value is JSON array text, which the Json helper turns into ListDiscribe objects.
			case "appDetails":
				// 另做处理
				ListDiscribe[] objs = Json.fromJson(value,
						ListDiscribe[].class);

				// Emptied before refilling so that a second reply replaces the steps instead of
				// appending to them.
				if (describes.size() != 0 && describes != null) {
					describes.clear();
				}

				if (objs != null && objs.length > 0) {
					for (int i = 0; i < objs.length; i++) {
						describes.add(objs[i]);
					}
					// The first reply creates and attaches the adapter; later replies notify it
					// that the list contents changed.
					if (adapter == null) {
						adapter = new RecordDetailAdapter();
						detsilLv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						detsilLv.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 适配器(记录--详情)
	 * 
	 */
	class RecordDetailAdapter extends BaseAdapter {

		/**
		 * The row count follows describes directly, so any change to that list must be followed by
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return describes == null ? 0 : describes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return describes == null ? 0 : describes.size();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its views only when no row is recycled; a recycled
			// convertView brings its ViewHolder back through its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RecordDetailActivity.this)
						.inflate(R.layout.record_detail_item, parent, false);
				holder.userNameTv = (TextView) convertView
						.findViewById(R.id.username_tv);
				holder.stateTv = (TextView) convertView
						.findViewById(R.id.state_tv);
				holder.reasonTv = (TextView) convertView
						.findViewById(R.id.reason_tv);
				holder.timeTv = (TextView) convertView
						.findViewById(R.id.time_tv);
				holder.timeLl = (LinearLayout) convertView
						.findViewById(R.id.time_ll);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When the step at this position is missing, nothing is written and the row keeps
			// whatever it showed when inflated or recycled.
			if (describes != null && describes.size() > 0
					&& describes.size() > position
					&& describes.get(position) != null) {
				// 用户名
				String userName = describes.get(position).getUserName();
				// 时间
				String endDate = describes.get(position).getEndDate();
				// 原因
				String dealRemarks = describes.get(position).getDealRemarks();
				// 状态
				int state = Integer.valueOf(describes.get(position)
						.getHiState());

				// hiState 0 is the applicant's own submission row: it shows fixed text, and its
				// state label is INVISIBLE, so it still keeps its space. 1 is pending in blue, 2
				// passed in green and 3 rejected in red. Any other value writes nothing, so a
				// recycled row keeps its previous text. hiState must be numeric or Integer.valueOf
				// throws.
				if (state == 0) {

					holder.userNameTv.setText("我");
					holder.reasonTv.setText("提交了一条请假信息");
					holder.reasonTv.setVisibility(View.VISIBLE);
					holder.stateTv.setVisibility(View.INVISIBLE);
					holder.timeTv.setText(endDate);
					holder.timeLl.setVisibility(View.VISIBLE);

				} else if (state == 1) {

					holder.stateTv.setTextColor(getResources().getColor(
							R.color.blue));
					holder.stateTv.setText("等待审批");
					holder.stateTv.setVisibility(View.VISIBLE);
					holder.userNameTv.setText(userName);
					holder.timeTv.setText(endDate);

					// A null or empty end date hides the whole time row rather than showing a
					// blank time; the same test on the remark hides the reason line below.
					if (endDate == null || endDate.equals("")) {
						holder.timeLl.setVisibility(View.GONE);
					} else {
						holder.timeLl.setVisibility(View.VISIBLE);
					}
					if (dealRemarks == null || dealRemarks.equals("")) {
						holder.reasonTv.setVisibility(View.GONE);
					} else {
						holder.reasonTv.setVisibility(View.VISIBLE);
						holder.reasonTv.setText(dealRemarks);
					}
				} else if (state == 2) {

					holder.stateTv.setTextColor(getResources().getColor(
							R.color.green));
					holder.stateTv.setText("审批通过");
					holder.userNameTv.setText(userName);
					holder.timeTv.setText(endDate);
					holder.stateTv.setVisibility(View.VISIBLE);
					if (endDate == null || endDate.equals("")) {
						holder.timeLl.setVisibility(View.GONE);
					} else {
						holder.timeLl.setVisibility(View.VISIBLE);
					}
					if (dealRemarks == null || dealRemarks.equals("")) {
						holder.reasonTv.setVisibility(View.GONE);
					} else {
						holder.reasonTv.setVisibility(View.VISIBLE);
						holder.reasonTv.setText(dealRemarks);
					}
				} else if (state == 3) {

					holder.stateTv.setTextColor(getResources().getColor(
							R.color.red));
					holder.stateTv.setText("审批不通过");
					holder.userNameTv.setText(userName);
					holder.timeTv.setText(endDate);
					holder.stateTv.setVisibility(View.VISIBLE);
					if (endDate == null || endDate.equals("")) {
						holder.timeLl.setVisibility(View.GONE);
					} else {
						holder.timeLl.setVisibility(View.VISIBLE);
					}
					if (dealRemarks == null || dealRemarks.equals("")) {
						holder.reasonTv.setVisibility(View.GONE);
					} else {
						holder.reasonTv.setVisibility(View.VISIBLE);
						holder.reasonTv.setText(dealRemarks);
					}
				}

			}

			return convertView;
		}

	}

	/**
	 * Holds one row's views so getView looks them up once per inflated row instead of on every
	 * bind.
	 */
	public class ViewHolder {

		// 用户名
		TextView userNameTv;
		// 状态
		TextView stateTv;
		// 原因
		TextView reasonTv;
		// 时间
		TextView timeTv;

		LinearLayout timeLl;
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}

	/*
	 * Handler处理信息
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Handler(Callback) binds to the looper of the thread that creates the activity, so
			// these view updates run there. Returning false lets the Handler's own handleMessage
			// run after this callback.
			switch (msg.what) {
			
			case 2:
				String result_type = (String) msg.obj;
				L.v("result======type"+result_type);
				// A null body or the literal "500" counts as failure. Anything else is parsed, and
				// a JSONException from parsing shows the same failure toast.
				if (result_type == null || "500".equals(result_type)) {
					Toast.makeText(RecordDetailActivity.this, "数据请求失败，请重试！",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						analysisRecordDetailInfo(result_type);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RecordDetailActivity.this, "数据请求失败，请重试！",
								Toast.LENGTH_LONG).show();
					}
				}

				break;

			// Code 3 is the failure code given to the request, and it only shows the retry toast.
			case 3:
				Toast.makeText(RecordDetailActivity.this, "数据请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}

			return false;
		}

	});
}
