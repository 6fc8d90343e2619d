/*
 * Shows today's clock-in records for the stored user and lets them clock in with their current
 * coordinates. onCreate takes the application's shared location client and registers a listener
 * that keeps the latest latitude and longitude. onResume loads today's records, and the punch
 * button sends the user name and last coordinates to the server. Each network thread replies
 * through mHandler, which either fills timeInfos for PunchCardAdapter or reads the punch result. A
 * punch result with status "1" starts a new list request, and onDestroy unregisters the listener
 * and stops the client.
 */
package com.evvabex.leave.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.evvabex.leave.bean.TimeInfo;
import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.Json;
import com.evvabex.leave.util.L;
import com.evvabex.leave.util.NetWorkThread;
import com.evvabex.leave.util.PreferencesUtils;
import com.evvabex.leave.view.XListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SignActivity
 * @Describe: 考勤
 */
public class SignActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	private ImageView backIv;//返回事件监听
	
	private ImageView punchCard;
	
	private XListView punchCardLv;//列表

	private PunchCardAdapter adapter;
	
	private LocationClient locationClient;//百度地图
	
	private String userId ,userName;//用户id，姓名
	
	/**
	 * Backing list for PunchCardAdapter; analysisPunchCardInfo refills it in place, so the adapter
	 * always reads the current contents.
	 */
	private List<TimeInfo> timeInfos = new ArrayList<TimeInfo>();//打卡列表
	
	private FrameLayout noPunch;//列表没有内容
	
	/**
	 * Message codes that pair each request with its reply handling in mHandler; MSG_DETAIL_ERROR
	 * is the shared failure code for both requests.
	 */
	private final int MSG_DETAIL_ERROR =1;//返回错误
	private final int MSG_DETAIL_OK =2;//请求成功，返回打卡列表
	private final int MSG_PUNCHCARD_OK=3;//打卡添加成功，发起列表请求
	
	/**
	 * Today's date as yyyy-MM-dd, recomputed before each list request, for example "2020-03-05"
	 * built from System.currentTimeMillis().
	 */
	String noTime;//请求打卡列表日期
	
	/**
	 * Written by locListener on each fix and read by requsetPunchCard when it builds the clock-in
	 * URL.
	 */
	private String Longitude ,Latitude;//经纬度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		// The client belongs to the application object, so this activity only registers and
		// unregisters its own listener on it.
		locationClient = ((MyApplication) getApplication()).locationClient;
		//定位监听
		locationClient.registerLocationListener(locListener);
		userId = PreferencesUtils.getSharePrefrence(this, "userId");
		userName = PreferencesUtils.getSharePrefrence(this, "userName");
		// init starts the location client, so the listener must be registered before this call to
		// receive the first fix.
		init();

	}
	//定位参数初始化
	private void initLoctionOption() {

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("detail");
		option.setCoorType("gcj02"); // 设置返回的定位结果坐标系
		// Asks for a new fix every 5 seconds, so Latitude and Longitude are refreshed while the
		// activity lives.
		option.setScanSpan(5 * 1000); // 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);//禁止启用缓存定位
		locationClient.setLocOption(option);
	}
	
	//控件初始化
	void init() {
		backIv = (ImageView) findViewById(R.id.back_iv);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		noPunch = (FrameLayout) findViewById(R.id.no_punch);
		punchCard = (ImageView) findViewById(R.id.punch_card_btn);
		//打卡点击事件
		punchCard.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//打卡
				requsetPunchCard(userName);
			}
			
		});
		//开启定位
		initLoctionOption();
		// Location options must be set before start so that the first request already uses them.
		locationClient.start();
		punchCardLv = (XListView) findViewById(R.id.punch_card_lv);
		punchCardLv.setXListViewListener(SignActivity.this);
		punchCardLv.setPullLoadEnable(false);//关闭上拉加载
		punchCardLv.setPullRefreshEnable(false);//关闭下拉刷新
		// Only the first call creates and attaches the adapter; later calls just redraw the rows.
		if(adapter == null){
			adapter = new PunchCardAdapter();
			punchCardLv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();//刷新列表（注意请求异步数据一定要更新Adapter）
		}
	}
	/**
	 * 返回恢复
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// User data is read again on every resume, so a login done in LoginActivity takes effect
		// on return.
		userId = PreferencesUtils.getSharePrefrence(this, "userId");
		userName = PreferencesUtils.getSharePrefrence(this, "userName");
		//判断用户是否登录
		if(userId == null || userId.equals("")){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
		//刷新界面
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		noTime = sdf.format(date);
		//列表请求
		requsetPunchCardList(userName, noTime);
	}

	/**
	 * 退出时停止定位
	 */
	@Override
	protected void onDestroy() {
		// The listener is removed before stopping, because the shared client outlives this
		// activity.
		locationClient.unRegisterLocationListener(locListener);
		locationClient.stop();
		super.onDestroy();
	}
	
	/**
	 * 网络请求结果处理
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		// Runs on the thread that built the activity, so showing toasts and changing views here is
		// allowed; a null or "500" body counts as a failed request.
		@SuppressWarnings({ "unchecked", "deprecation" })
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DETAIL_ERROR:// 失败
				Toast.makeText(SignActivity.this, "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
				break;
			case MSG_DETAIL_OK:
				String result_type = (String) msg.obj;
				L.v("result======type" + result_type);
				// Returning early skips parsing, so the list stays as it was and only the toast
				// appears.
				if(result_type == null || "500".equals(result_type)){
					Toast.makeText(SignActivity.this, "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
					return false;
				}
				try {
					analysisPunchCardInfo(result_type);//分析列表数据
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SignActivity.this, "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_PUNCHCARD_OK:
				String resultStr = (String) msg.obj;
				L.v("resultStr"+resultStr);
				// Same failure rule for the clock-in reply: null or "500" shows the toast and
				// nothing is parsed.
				if(resultStr == null || "500".equals(resultStr)){
					Toast.makeText(SignActivity.this, "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
					return false;
				}
				try {
					returnPunchCard(resultStr);//解析打卡结果
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SignActivity.this, "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
				}
				
				break;
			default:
				break;
			}
			return false;
		}
	});
	

	@Override
	public void onClick(View v) {
	}
	/**
	 * 百度地图监听
	 */
	private BDLocationListener locListener = new BDLocationListener() {

		// One builder is reused across fixes and emptied at the start of each callback, so the log
		// only shows the newest fix.
		StringBuilder sb = new StringBuilder();

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (sb.length() > 0) {
				sb.delete(0, sb.length());
			}
			sb.append("当前时间 : ");
			sb.append(location.getTime());
			sb.append("\n定位类型 : ");
			sb.append(location.getLocType());
			sb.append("\n纬度 : ");
			sb.append(location.getLatitude());
			// Coordinates are saved as strings because they are placed straight into the request
			// URL.
			Latitude = String.valueOf(location.getLatitude());
			sb.append("\n精度 : ");
			sb.append(location.getLongitude());
			Longitude = String.valueOf(location.getLongitude());
			sb.append("\n定位半径 : ");
			sb.append(location.getRadius());
			// Address text is only added for network-based fixes.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\n国 省 市 区.. : ");
				sb.append(location.getAddrStr());
				sb.append("\n网络定位结果 :");
				sb.append("定位成功");
			}

			sb.append("\n简略地址信息 : ");
			sb.append(location.getLocationDescribe());

			List<Poi> list = location.getPoiList();
			if (list != null) {
				sb.append("\npoilist size = : ");
				sb.append(list.size());
				for (Poi p : list) {
					sb.append("\npoi= : ");
					sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
				}
			}
			// The summary is only logged; nothing on screen uses it.
			Log.i("result:", sb.toString());
		}

	};
	/*
	 * 列表刷新监听
	 */
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadMore() {
	}
	
	/**
	 * 发送网络数据请求，获得当前用户当日打卡记录
	 */
	private void requsetPunchCardList(String username,String noTime) {
		String json = null;
		JSONObject questionJson = new JSONObject();
		try {
			// The JSON body holds an empty userId; the user is identified by the username query
			// parameter.
			questionJson.put("userId", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		json = questionJson.toString();
		// The user name and date are joined into the query as given, so a value holding '&' or
		// spaces changes the query.
		String url = "http://webapp.attendance.example:8080/webServer/wx/attend/getattendInfo?username="+username+"&noTime="+noTime;
		NetWorkThread thread = new NetWorkThread(this, url, json, AppConstant.REQUSET_GET);
		thread.setHandler(mHandler);
		// A reply is delivered as MSG_DETAIL_OK and a failure as MSG_DETAIL_ERROR.
		thread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
		thread.start();

	}
	/**
	 * 分析请求数据
	 * @param json
	 * @throws JSONException 
	 */
	void analysisPunchCardInfo(String json) throws JSONException {
			// The placeholder is hidden first; it comes back only if the reply has an empty or
			// missing timeInfo array.
			noPunch.setVisibility(View.GONE);//隐藏没有数据
			L.v("json>>" + json);
			// Drops the first character and the last two before parsing, e.g. a 10-character reply
			// keeps indices 1 to 7; the backslashes removed next would otherwise break JSON
			// parsing.
			String s = json.substring(1, json.length() - 2);
			s = s .replace("\\", "");
			JSONObject obj = new JSONObject(s);
			// Only the "timeInfo" key is used; any other key is ignored.
			Iterator keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				String value = obj.optString(key);
				switch (key) {
				case "timeInfo":
					// Decodes the array of records; a null or empty result hides the list and
					// shows the placeholder without clearing timeInfos.
					TimeInfo[] time_obj = Json.fromJson(value,TimeInfo[].class);
					if (time_obj!=null && time_obj.length>0) {
						punchCardLv.setVisibility(View.VISIBLE);
						noPunch.setVisibility(View.GONE);
						// Old entries are cleared only once a non-empty array has arrived, and
						// null entries are skipped, so the row count can be lower than the array
						// length.
						if(timeInfos != null && timeInfos.size() >0){
							timeInfos.clear();
						}
						for (int i = 0; i < time_obj.length; i++) {
							if(time_obj[i] != null)
								timeInfos.add(time_obj[i]);
						}
					//刷新列表
					if(adapter == null){
						// Either attaches a new adapter or tells the existing one the data
						// changed, so the list redraws after this background reply.
						adapter = new PunchCardAdapter();
						punchCardLv.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();//刷新列表（注意请求异步数据一定要更新Adapter）
					}
						
					}else{
						noPunch.setVisibility(View.VISIBLE);
						punchCardLv.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
	}
    /*
     * 打卡列表适配器
     */
    class PunchCardAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count follows timeInfos, so refilling it and calling notifyDataSetChanged is
			// enough to update the list.
			return timeInfos == null ? 0 : timeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return timeInfos.size();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row layout is inflated only when there is no recycled view; its child views
			// are cached in a ViewHolder stored as the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SignActivity.this).inflate(R.layout.punch_card_item, parent, false);
				holder.timeTv = (TextView)convertView.findViewById(R.id.time_tv);
				holder.attendNumTv = (TextView)convertView.findViewById(R.id.attendNum_tv);
				holder.attendStatusTv = (TextView)convertView.findViewById(R.id.attendStatus_tv);
				holder.attendStatusIv = (ImageView)convertView.findViewById(R.id.attendStatus_iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The bounds and null checks let a position past the current list size return the row
			// without writing any text.
			if(timeInfos != null && timeInfos.size() != 0 && timeInfos.size() > position && timeInfos.get(position) != null){
				String clockTime = timeInfos.get(position).getClockTime();
				holder.timeTv.setText(clockTime);//时间显示
				String attendNum = timeInfos.get(position).getAttendNum();
				// An attendNum of "0" shows as the first punch and "1" as the last.
				if (attendNum.equals("0")) {
					holder.attendNumTv.setText("首次");
				}else if(attendNum.equals("1")){
					holder.attendNumTv.setText("末次");
				}
				String attendStatus = timeInfos.get(position).getAttendState();
				// An attendState of "0" shows the green success state and "1" the red failure
				// state; the icon and text color change together.
				if (attendStatus.equals("0")) {
					holder.attendStatusTv.setText("正常");
					holder.attendStatusTv.setTextColor(getResources().getColor(R.color.green));
					holder.attendStatusIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.punch_success));
				}else if(attendStatus.equals("1")){
					holder.attendStatusTv.setText("异常");
					holder.attendStatusTv.setTextColor(getResources().getColor(R.color.red));
					holder.attendStatusIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.punch_fail));
				}
			}
			return convertView;
		}
		
    }
    /**
     * 列表适配器承载类
     * @ClassName: ViewHolder
     *
     */
	public class ViewHolder {
		/**
		 * Row views cached once per inflated layout so getView does not look them up again.
		 */
		TextView timeTv,attendNumTv,attendStatusTv;
		ImageView attendStatusIv;
	}
	/**
	 * 发送网络数据请求，添加打卡记录
	 */
	private void requsetPunchCard(String username) {
		String json = null;
		JSONObject questionJson = new JSONObject();
		try {
			questionJson.put("userId", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		json = questionJson.toString();
		// Longitude and Latitude hold whatever the last fix stored when the button is pressed.
		String url = "http://webapp.attendance.example:8080/webServer/wx/attend/addClock?username="+username+"&lng="+Longitude+"&lat="+Latitude;
		NetWorkThread thread = new NetWorkThread(this, url, json, AppConstant.REQUSET_GET);
		thread.setHandler(mHandler);
		// The reply arrives as MSG_PUNCHCARD_OK and is parsed by returnPunchCard.
		thread.setHanlderWhat(MSG_PUNCHCARD_OK, MSG_DETAIL_ERROR);
		thread.start();

	}
	/**
	 * 分析请求返回信息
	 * @param json
	 * @throws JSONException 
	 */
	void returnPunchCard(String json) throws JSONException {
			L.v("json>>" + json);
			// Unlike the list reply, nothing is cut from the ends; only backslashes are removed
			// before parsing.
			String s = json .replace("\\", "");
			JSONObject obj = new JSONObject(s);
			Iterator keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				String value = obj.optString(key);
				switch (key) {
				case "status":
					// A status of "1" means the punch was recorded, so today's date is recomputed
					// and the list is requested again to show the new entry.
					if(value.equals("1")){
						//刷新界面
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						noTime = sdf.format(date);
						requsetPunchCardList(userName, noTime);
					}else{
						// Any other status shows the out-of-range message, and the list is not
						// reloaded.
						Toast.makeText(this,"不在范围类",Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
	}
}
