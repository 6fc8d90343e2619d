/*
 * Shows the stored user's own leave applications as a paged pull-to-refresh list. Each load runs a
 * GET request on a NetWorkThread built from the user name and the page counter, and the thread
 * reports to mHandler with either the response string or an error. The handler parses the response
 * into HolidayInfo objects, appends them to historyHolidays and refreshes RecordAdapter, which
 * draws the rows and opens the detail screen on a tap. onResume and onRefresh reset the page
 * counter to 1, and each parsed response advances it by one.
 */
package com.evvabex.leave.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvabex.leave.activity.R;
import com.evvabex.leave.activity.RecordDetailActivity;
import com.evvabex.leave.bean.HolidayInfo;
import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.Json;
import com.evvabex.leave.util.L;
import com.evvabex.leave.util.NetWorkThread;
import com.evvabex.leave.util.PreferencesUtils;
import com.evvabex.leave.view.XListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史纪录
 */
public class HistoryFragment extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * 历史纪录
	 */
	private List<HolidayInfo> historyHolidays = new ArrayList<HolidayInfo>();
	/**
	 * 请假记录适配器
	 */
	private RecordAdapter adapter;
	/**
	 * 页数
	 */
	int page = 1;
	/**
	 * 消息来源
	 */
	private final int MSG_DETAIL_ERROR = 1;
	/**
	 * Both codes go to NetWorkThread through setHanlderWhat, so its success and failure messages
	 * land in the matching cases below.
	 */
	private final int MSG_DETAIL_OK = 2;
	/**
	 * 消息对象
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A response can arrive after the fragment has left its activity; it is dropped then,
			// since the toast and resources below need one.
			if (getActivity() == null) {
				return false;
			}
			switch (msg.what) {
			case MSG_DETAIL_ERROR:// 错误
				onLoad();
				Toast.makeText(getActivity(), "数据请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				// The error panel replaces the list only when nothing has been loaded yet, so a
				// failed load-more keeps the rows already shown.
				if (historyHolidays == null || historyHolidays.size() == 0) {
					noRecordLl.setVisibility(View.VISIBLE);
					recordLv.setVisibility(View.GONE);
					noRecordIv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no_resours));
					noRecordTv.setText("网页出错了");
				} else {
					noRecordLl.setVisibility(View.GONE);
				}
				break;
			case MSG_DETAIL_OK:// 成功
				String result_type = (String) msg.obj;
				L.v("result======type" + result_type);
				// A null body or the literal string "500" counts as failure: indicators stop and a
				// toast shows, but the empty-state panel is left as it is.
				if (null == result_type || "500".equals(result_type)) {
					onLoad();
					Toast.makeText(getActivity(), "数据请求失败，请重试！",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						analysisRecordInfo(result_type);
						onLoad();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			return false;
		}
	});
	/**
	 * 无历史纪录显示
	 */
	private ImageView noRecordIv;
	private TextView noRecordTv;
	private LinearLayout noRecordLl;

	/**
	 * 历史纪录列表
	 */
	private XListView recordLv;
	private String userName;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragmen_history, container,
				false);
		init(parentView);
		return parentView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param parentView
	 */
	void init(View parentView) {
		noRecordIv = (ImageView) parentView.findViewById(R.id.no_record_iv);
		noRecordTv = (TextView) parentView.findViewById(R.id.no_record_tv);
		noRecordLl = (LinearLayout) parentView.findViewById(R.id.noRecord_ll);
		recordLv = (XListView) parentView.findViewById(R.id.record_lv);
		recordLv.setDividerHeight(0);
		recordLv.setXListViewListener(this);
		recordLv.setPullLoadEnable(true);
		recordLv.setPullRefreshEnable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		noRecordLl.setVisibility(View.GONE);
		recordLv.setVisibility(View.VISIBLE);
		userId = PreferencesUtils.getSharePrefrence(getActivity(), "userId");
		userName = PreferencesUtils.getSharePrefrence(getActivity(), "userName");
		// Every resume restarts at the first page, so the next response clears the old rows
		// instead of appending to them.
		page = 1;
		requsetRecordList(userName);
		// The request above finishes on another thread and is handled through mHandler later, so
		// analysisRecordInfo finds this adapter already set.
		if (adapter == null) {
			adapter = new RecordAdapter();
			recordLv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			recordLv.setAdapter(adapter);
		}
	}

	/**
	 * 请假记录列表项控件
	 */
	public class ViewHolder {
		TextView dayNumberTv;
		TextView holidayTypeTv;
		TextView holidayReasonTv;
		TextView holidayTimeTv;
		TextView dayTimeTv;
		TextView holidayStateTv;
		LinearLayout itemAllLl;
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 假期记录条数
			return historyHolidays == null ? 0 : historyHolidays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return historyHolidays.size();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.history_item, parent, false);
				holder.dayNumberTv = (TextView) convertView
						.findViewById(R.id.dayNumber_tv);
				holder.holidayTypeTv = (TextView) convertView
						.findViewById(R.id.holidayType_tv);
				holder.holidayReasonTv = (TextView) convertView
						.findViewById(R.id.holidayReason_tv);
				holder.holidayTimeTv = (TextView) convertView
						.findViewById(R.id.holiday_time_tv);
				holder.dayTimeTv = (TextView) convertView
						.findViewById(R.id.dayTime_tv);
				holder.holidayStateTv = (TextView) convertView
						.findViewById(R.id.holidayState_tv);
				holder.itemAllLl = (LinearLayout) convertView
						.findViewById(R.id.item_all_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When the position has no record, the row is returned as it was, keeping whatever a
			// recycled view last showed.
			if (historyHolidays != null && historyHolidays.size() != 0
					&& position < historyHolidays.size() && historyHolidays.get(position)!=null) {
				// 展示请假类型的背景颜色
				int state = Integer.valueOf(historyHolidays.get(position).getState().trim());
				// The state is trimmed and parsed as an integer, so a null or non-numeric state
				// throws here. Codes 1 and 3 get the gray badge, 2 the blue one, and any other
				// value, 0 included, shows as rejected in red; for example " 2 " trims to 2 and
				// shows 通过 on blue.
				if (state == 1) {// 审核中
					holder.holidayStateTv.setBackground(getResources().getDrawable(R.drawable.audit_gray));
					holder.holidayStateTv.setText("审核中");
				} else if (state == 2) {// 通过
					holder.holidayStateTv.setBackground(getResources().getDrawable(R.drawable.blue_pass));
					holder.holidayStateTv.setText("通过");
				} else if (state == 3) {// 撤销
					holder.holidayStateTv.setBackground(getResources().getDrawable(R.drawable.audit_gray));
					holder.holidayStateTv.setText("撤销");
				} else {// 驳回
					holder.holidayStateTv.setBackground(getResources().getDrawable(R.drawable.red_return));
					holder.holidayStateTv.setText("驳回");
				}
				// 展示请假天数
				String days = historyHolidays.get(position).getDays();
				holder.dayNumberTv.setText(days);
				String timeAp=historyHolidays.get(position).getTimeAp();
				holder.holidayTimeTv.setText(timeAp);
				//请假理由
				String reason=historyHolidays.get(position).getReason();
				holder.holidayReasonTv.setText(reason);
				//请假类型
				String typeDictName=historyHolidays.get(position).getTypeDictName();
				holder.holidayTypeTv.setText(typeDictName);
				
				// The listener keeps only the position and reads the record when tapped, so it
				// opens whatever sits at that index then.
				holder.itemAllLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//取ID号
						String leaveId=historyHolidays.get(position).getLeaveId();	
						String state = historyHolidays.get(position).getState().trim();
						L.v("position"+position);
						Intent intent = new Intent(getActivity(),RecordDetailActivity.class);
						intent.putExtra("leaveId", leaveId);
						intent.putExtra("state", state);
						startActivity(intent);
					}
				});
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
	}

	// 刷新操作
	@Override
	public void onRefresh() {
		page = 1;
		requsetRecordList(userName);
	}
	
	//加载更多
	@Override
	public void onLoadMore() {
		// Load-more keeps the page value that analysisRecordInfo already advanced: after the first
		// page arrives page is 2, so this asks for page 2.
		requsetRecordList(userName);
	}

	
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Ends both the refresh and load-more animations, whichever started the request, and shows
		// the current time in yyyy-MM-dd HH:mm form.
		L.v("start");
		recordLv.stopRefresh();
		recordLv.stopLoadMore();
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		recordLv.setRefreshTime(sdf.format(date));
	}
	
	
	/**
	 * 请求数据列表
	 */
	private void requsetRecordList(String username) {
		JSONObject questionJson = new JSONObject();
		try {
			questionJson.put("userId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = questionJson.toString();
		// Uri.encode escapes the user name so spaces or non-ASCII characters survive as a query
		// parameter next to the page number.
		String url = "http://webapp.leave.example:8080/webServer/wx/leaves/getMyApplyInfo?page="+page+"&username="+Uri.encode(username);
		
		NetWorkThread thread = new NetWorkThread(getActivity(), url, json, AppConstant.REQUSET_GET);
		thread.setHandler(mHandler);
		thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
		thread.start();
	}
	void analysisRecordInfo(String json) throws JSONException {
		noRecordLl.setVisibility(View.GONE);
		// A first-page result replaces the list: old rows are cleared and the adapter told at
		// once, before new rows are added.
		if (page == 1) {
			historyHolidays.clear();
			adapter.notifyDataSetChanged();
		}
		// The counter moves on before parsing, and does so even when the parse below throws.
		page++;
		L.v("json>>"+ json);
		// The response is unwrapped before parsing: the first character and the last two are cut
		// off, every backslash is removed, and the rest is read as a HolidayInfo array. For
		// example, a 10-character response keeps characters 1 to 7.
		HolidayInfo[] record_obj = Json.fromJson(json.substring(1, json.length()-2).replace("\\", ""),HolidayInfo[].class );
		if(record_obj!=null && record_obj.length>0){
			for(int i=0;i<record_obj.length;i++){
				if(record_obj[i]!=null){
					historyHolidays.add(record_obj[i]);
				}
			}
		if (adapter == null) {
			adapter = new RecordAdapter();
			recordLv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			recordLv.setAdapter(adapter);
		}
		}else{
			// An empty result shows the empty-state panel only when no rows are loaded; earlier
			// rows otherwise stay visible.
			if(historyHolidays==null||historyHolidays.size()==0){
				noRecordLl.setVisibility(View.VISIBLE);
			}else{
				noRecordLl.setVisibility(View.GONE);
			}
			
		}
		
	}
}
