/*
 * Implements the leave application form screen, inside a hosting LeaveActivity. Each time the
 * fragment resumes it fetches the user's leave balances and the list of leave types through
 * NetWorkThread, and every reply comes back as a message to mHandler on the UI thread, which
 * parses it into views or into the holidays and users lists. Two popup lists, which share mPopWin,
 * let the user pick a leave type and then an approver, and a date picker activity returns the
 * start time and half-day flag. The submit button checks that every choice and field has been
 * filled in, sends the form as URL query parameters, and shows a success dialog when the server
 * replies with true.
 */
package com.evvabex.leave.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvabex.leave.activity.DatePickerActivity;
import com.evvabex.leave.activity.LeaveActivity;
import com.evvabex.leave.activity.R;
import com.evvabex.leave.bean.HolidayType;
import com.evvabex.leave.bean.User;
import com.evvabex.leave.manager.AppConstant;
import com.evvabex.leave.util.Json;
import com.evvabex.leave.util.L;
import com.evvabex.leave.util.NetWorkThread;
import com.evvabex.leave.util.PreferencesUtils;
import com.evvabex.leave.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveFragment extends Fragment implements OnClickListener {

	private LinearLayout leave_ll, reason_ll, holidayTypeLl,holidayTimeLl,approUserLl;
	private LinearLayout bottom, title, layout;
	private ListView popup;
	private TextView flagTv, annualTv, dayOffTv, dayTypeTv, leaveUserTv,
			leaveTimeTv, validityTv,finish;
	private EditText leaveCountEt;
	/**
	 * Form state filled in by different paths: leaveTypeId by the type popup, leaveUser and
	 * nextPersonId by the approver popup, leaveTime and halfDay by onActivityResult, and the rest
	 * read from the views at submit time.
	 */
	private String leaveTypeId,leaveType,leaveDayNum,leaveCont,leaveUser,leaveTime,halfDay,nextPersonId;
	private Button submitBtn;
	/**
	 * Tracks whether the next tap on flagTv will show validityTv (true) or hide it (false).
	 */
	private Boolean flag = true;
	/**
	 * The one popup window shared by the leave-type and approver lists, replaced on each open;
	 * dismiss() relies on it being set.
	 */
	PopupWindow mPopWin;
	private String userId,userName;

	private HolidayAdapter holidayAdapter;
	/**
	 * Backing list for HolidayAdapter, filled in place so that an adapter already on screen sees
	 * new data.
	 */
	List<HolidayType> holidays = new ArrayList<HolidayType>();
	private UserAdapter userAdapter;
	/**
	 * Backing list for UserAdapter, filled in place in the same way as holidays.
	 */
	List<User> users = new ArrayList<User>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_leave, container,
				false);
		init(parentView);
		return parentView;
	}

	private TextView dayTv;
	private TextView addTv;
	private TextView reduceTv;
	/**
	 * Current leave length in days, kept in step with dayTv; it changes in half-day steps below
	 * one day and in whole days above.
	 */
	private double dayNumber;
	private String dayStr;
	/**
	 * 初始化变量
	 */
	void init(View parentView) {
		leave_ll = (LinearLayout) parentView.findViewById(R.id.leave);
		reason_ll = (LinearLayout) parentView.findViewById(R.id.reason_ll);
		bottom = (LinearLayout) parentView.findViewById(R.id.bottom);
		title = (LinearLayout) parentView.findViewById(R.id.title);
		
		holidayTypeLl = (LinearLayout) parentView.findViewById(R.id.holidayType_ll);
		holidayTypeLl.setOnClickListener(this);
		holidayTimeLl = (LinearLayout) parentView.findViewById(R.id.holidayTime_ll);
		holidayTimeLl.setOnClickListener(this);
		approUserLl = (LinearLayout) parentView.findViewById(R.id.approUser_ll);
		approUserLl.setOnClickListener(this);
		
		annualTv = (TextView) parentView.findViewById(R.id.annual_tv);
		dayOffTv = (TextView) parentView.findViewById(R.id.day_off_tv);
		dayTypeTv = (TextView) parentView.findViewById(R.id.dayType_tv);
		leaveCountEt = (EditText) parentView.findViewById(R.id.leaveCount_et);
		leaveUserTv = (TextView) parentView.findViewById(R.id.leaveUser_tv);
		leaveTimeTv = (TextView) parentView.findViewById(R.id.leaveTime_tv);
		submitBtn=(Button) parentView.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only nextPersonId is checked for null here, because the three other values come
				// from view text and toString never returns null.
				leaveDayNum=dayTv.getText().toString().trim();
				leaveType=dayTypeTv.getText().toString().trim();
				leaveCont=leaveCountEt.getText().toString().trim();
				// leaveType sent to the server is the displayed type name from dayTypeTv, not
				// leaveTypeId, which is used only to look up approvers.
				if(leaveDayNum!=null&&!leaveDayNum.equals("")&&leaveType!=null&&!leaveType.equals("")&&leaveCont!=null&&!leaveCont.equals("")&&nextPersonId!=null){
					
					// The time is checked in a second step so that the user gets a separate
					// message when only the date picker step is missing.
					if(leaveTime!=null&&!leaveTime.equals("")&&halfDay!=null&&!halfDay.equals("")){
						
						submitLeave(userName,leaveTime,halfDay,leaveDayNum,leaveType,leaveCont,nextPersonId);
					}else{
						Toast.makeText(getActivity(), "请选择请假时间！", Toast.LENGTH_LONG).show();
					}
					
				}else{
					Toast.makeText(getActivity(), "请填写完整请假信息！", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		validityTv = (TextView) parentView.findViewById(R.id.validity_tv);

		flagTv = (TextView) parentView.findViewById(R.id.flag_tv);
		flagTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					validityTv.setVisibility(View.VISIBLE);
					flag = false;
				} else {
					flag = true;
					validityTv.setVisibility(View.GONE);
				}
			}
		});
		
		reduceTv = (TextView) parentView.findViewById(R.id.reduce_tv);
		reduceTv.setOnClickListener(this);
		dayTv = (TextView) parentView.findViewById(R.id.day_tv);
		// The initial day count comes from the layout's default text; Double.valueOf throws
		// NumberFormatException if that text is not a number.
		dayStr=dayTv.getText().toString().trim();
		dayNumber=Double.valueOf(dayStr);
		addTv = (TextView) parentView.findViewById(R.id.add_tv);
		addTv.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the logged-in identity on every resume, so submit and the approver lookup use the
		// stored user name.
		userId=PreferencesUtils.getSharePrefrence(getActivity(), "userId");
		userName = PreferencesUtils.getSharePrefrence(getActivity(), "userName");
		
		// Both requests run again after every resume, including on return from DatePickerActivity,
		// so the balances and type list are refreshed each time.
		requsetUserInfo(userId);
		requsetLeaveType();
	}

	/**
	   * 用户信息
	   */
	  private void requsetUserInfo(String userId) {
		  
		  // Every request sends the same placeholder body with an empty leaveId; the real
		  // parameters travel in the URL.
		  JSONObject questionJson = new JSONObject();
	      try {
			questionJson.put("leaveId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	      String json=questionJson.toString();
	      String url=AppConstant.GetUserInfo+"?userId="+encodeParam(userId);
	      // The reply reaches mHandler as MSG_DETAIL_OK with the response string, or as the shared
	      // MSG_DETAIL_ERROR code.
	      NetWorkThread thread = new NetWorkThread(getActivity(), url, json, AppConstant.REQUSET_GET);
	      thread.setHandler(mHandler);
	      thread.setHanlderWhat(MSG_DETAIL_OK,MSG_DETAIL_ERROR);
	      thread.start();
	  }
	  
	  void analysisUserInfo(String json) throws JSONException{

		  L.v("json>>"+json);
		  // Drops the first character and the last two, then every backslash, so a quoted and
		  // escaped body such as "{\"a\":1}"x becomes {"a":1}; the other parse methods unwrap
		  // replies the same way.
		  json=json.substring(1, json.length()-2);
		  String info=json.replace("\\","");
		  JSONObject obj=new JSONObject(info);
		  // Walks every key in the reply, but only the two balance fields and validity are shown;
		  // any other key, listed or not, is ignored.
		  Iterator<?> keys = obj.keys();
		  while(keys.hasNext()){
			  String key=keys.next().toString();
			  String value=obj.optString(key);

			  switch(key ){ 

			  case "remainAnnualLeave":
				  annualTv.setText(value);
				  break;
			  case "remainDayOffLeave":
				  dayOffTv.setText(value);
				  break;
			  case "validity":
				  validityTv.setText(value);
				  break;
			  case "myLeave":
				 
				  break;
				  
			  case "userId":
				
				  break;
			  case "userName":
				
				  break;
			  case "state":
				
				  break;
			  case "hiState":
				
				  break;
			  case "thisYear":
				  
				  break;
			  case "workNum":
				  break;
				  
			  case "handleType":
				  break; 
			  }

		  }
	  }
	  
	/**
	   * 休假类型列表
	   */
	  private void requsetLeaveType() {
		  
		  JSONObject questionJson = new JSONObject();
	      try {
			questionJson.put("leaveId", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	      String json=questionJson.toString();
	      String url=AppConstant.GetLeaveType;
	      NetWorkThread thread = new NetWorkThread(getActivity(), url, json, AppConstant.REQUSET_GET);
	      thread.setHandler(mHandler);
	      thread.setHanlderWhat(MSG_LEAVETYPE_OK,MSG_DETAIL_ERROR);
	      thread.start();
	  }
	  
		    void analysisLeaveType(String json) throws JSONException{

			    L.v("json>>"+json);
			    json=json.substring(1, json.length()-2);
			    String info=json.replace("\\","");
			    // A JSON array is mapped to HolidayType objects; the early return below keeps the
			    // previous list when the reply is null or empty.
			    HolidayType[] leaves_obj = Json.fromJson(info, HolidayType[].class );
			    
			    if(leaves_obj==null||leaves_obj.length==0){
			    	return;
			    }
			    // Clears the list and refills it, rather than replacing it, because the adapter
			    // reads this same list object.
			    if(holidays!=null&&holidays.size()!=0){
			    	holidays.clear();
			    }
			    for(int i=0;i<leaves_obj.length;i++){
			    	// Null array entries are skipped, so getCount never counts a null row.
			    	if(leaves_obj[i]!=null){
			    		holidays.add(leaves_obj[i]);
			    	}
			    }
			    // The adapter exists only once the type popup has been opened; before that the
			    // list is just kept for later.
			    if(holidayAdapter!=null){
			    	holidayAdapter.notifyDataSetChanged();
			    }
	} 
		    
		    /**
		     * 待审人
		     */
		    private void requsetUserList(String leaveTypeId,String username) {
		  		  
		  		  JSONObject questionJson = new JSONObject();
		  	      try {
		  			questionJson.put("leaveId", "");
		  		} catch (JSONException e) {
		  			e.printStackTrace();
		  		}
		  	      String json=questionJson.toString();
		  	      // Both the type id and the user name are URL-encoded, so a null id is sent as
		  	      // the text null.
		  	      String url=AppConstant.GetUserList+"?leaveTypeId="+encodeParam(leaveTypeId)+"&"+"username="+encodeParam(username);
		  	      NetWorkThread thread = new NetWorkThread(getActivity(), url, json, AppConstant.REQUSET_GET);
		  	      thread.setHandler(mHandler);
		  	      thread.setHanlderWhat(MSG_USERLIST_OK,MSG_DETAIL_ERROR);
		  	      thread.start();
		  	  }
		  	  
		  		    void analysisUserList(String json) throws JSONException{

		  			    L.v("json>>"+json);
		  			    json=json.substring(1, json.length()-2);
		  			    String info=json.replace("\\","");
		  			    // Same unwrap and refill steps as analysisLeaveType, here for the approver
		  			    // list behind UserAdapter.
		  			    User[] users_obj = Json.fromJson(info, User[].class );
		  			    
		  			    if(users_obj==null||users_obj.length==0){
		  			    	return;
		  			    }
		  			    if(users!=null&&users.size()!=0){
		  			    	users.clear();
		  			    }
		  			    for(int i=0;i<users_obj.length;i++){
		  			    	if(users_obj[i]!=null){
		  			    		users.add(users_obj[i]);
		  			    	}
		  			    }
		  			    if(userAdapter!=null){
		  			    	userAdapter.notifyDataSetChanged();
		  			    }
		  	    }
		  		    
		  		    /**
		  		     * 提交请假信息
		  		     */
		  		    private void submitLeave(String userName,String leaveTime,String halfDay,String leaveDayNum,
		  		    		String leaveType,String leaveCont,String nextPersonId) {
		  				  
		  				  JSONObject questionJson = new JSONObject();
		  			      try {
		  					questionJson.put("leaveId", "");
		  				} catch (JSONException e) {
		  					e.printStackTrace();
		  				}
		  			      String json=questionJson.toString();
		  			      // All seven form values are query parameters encoded by encodeParam; a
		  			      // reply of true is then handled as success under MSG_SUBMIT_OK.
		  			      String url=AppConstant.SubmitInfo+
		  			    		  "?username="+encodeParam(userName)+"&leaveTime="+encodeParam(leaveTime)+"&halfDay="+encodeParam(halfDay)+
		  			    		  "&leaveDayNum="+encodeParam(leaveDayNum)+"&leaveType="+encodeParam(leaveType)+"&leaveCont="+encodeParam(leaveCont)+"&nextPerson="+encodeParam(nextPersonId);
		  			      NetWorkThread thread = new NetWorkThread(getActivity(), url, json, AppConstant.REQUSET_GET);
		  			      thread.setHandler(mHandler);
		  			      thread.setHanlderWhat(MSG_SUBMIT_OK,MSG_DETAIL_ERROR);
		  			      thread.start();
		  			  }

	private static String encodeParam(String value) {
		// String.valueOf turns a null into the four letters null, so no parameter ever throws
		// here.
		String text = String.valueOf(value);
		try {
			// UTF-8 is always supported on the platform, so the fallback of returning the raw text
			// is not expected to run.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
		    
		    
	/**
	 * Closes whichever popup was opened last; calling it before any popup exists throws
	 * NullPointerException.
	 */
	void dismiss(){
		mPopWin.dismiss();		
	}
	
	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.holidayType_ll:  
			// Fetches the types again on every open; the popup appears right away and fills in
			// when the reply reaches the adapter below.
			requsetLeaveType(); 
			layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_list, null);
			// The popup takes the measured size of leave_ll and is focusable, so it takes touch
			// and key input while open.
			mPopWin = new PopupWindow(layout, leave_ll.getWidth(),
					leave_ll.getHeight(), true);
			// A background drawable, even an empty one, lets a focusable PopupWindow close on
			// outside touches and the back key on older platform versions.
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.showAsDropDown(bottom, 5, 1);
            mPopWin.update();
            
            popup = (ListView) layout.findViewById(R.id.popup);   
            finish=(TextView)layout.findViewById(R.id.finish_tv);
            finish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming the type at once loads that type's approvers, so the approver
					// popup can show them without waiting.
					requsetUserList(leaveTypeId,userName);
					dismiss();
				}
			});

		    holidayAdapter=new HolidayAdapter();
		    popup.setAdapter(holidayAdapter);
			break;
		case R.id.holidayTime_ll:	
			Intent intent = new Intent(getActivity(), DatePickerActivity.class);   
            startActivityForResult(intent, 0);
			break;
		case R.id.approUser_ll:
			// Approvers depend on the leave type, so with no type chosen the popup opens with
			// whatever list was loaded last, possibly empty.
			if(leaveTypeId!=null&&!leaveTypeId.equals("")){
				requsetUserList(leaveTypeId,userName);
			}
			
			 layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
						R.layout.popup_list, null);
				mPopWin = new PopupWindow(layout, leave_ll.getWidth(),
						leave_ll.getHeight(), true);
				mPopWin.setBackgroundDrawable(new BitmapDrawable());
				mPopWin.showAsDropDown(bottom, 5, 1);
		        mPopWin.update();
		        
		        popup = (ListView) layout.findViewById(R.id.popup);
		        finish=(TextView)layout.findViewById(R.id.finish_tv);
		        finish.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		        
		        userAdapter=new UserAdapter();
			    popup.setAdapter(userAdapter);
			break;
		
		case R.id.reduce_tv:  

			// Reducing stops at 0.5, for example 2.0 to 1.5 to 1.0 to 0.5, after which taps do
			// nothing.
			if(dayNumber>0.5){
				dayNumber-=0.5;
				dayStr=String.valueOf(dayNumber);
				dayTv.setText(dayStr);
			}
			break;
		case R.id.add_tv:  
			
			// Adding from 0.5 gives 1.0; from any other value it adds a whole day, so 1.5 goes to
			// 2.5 and 1.0 goes to 2.0.
			if(dayNumber==0.5){
				dayNumber+=0.5;
				dayStr=String.valueOf(dayNumber);
				dayTv.setText(dayStr);
			}else{
				dayNumber+=1;
				dayStr=String.valueOf(dayNumber);
				dayTv.setText(dayStr);
			}
			break;		
		}
	}

	/**
	 * 显示请假类型弹窗
	 */
	private void showPopupWindow() {

		    // Builds the same leave-type popup as the holidayType_ll case, without the finish
		    // button or the new type request.
		    layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.popup_list, null);
			mPopWin = new PopupWindow(layout, leave_ll.getWidth(),
					leave_ll.getHeight(), true);
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
			mPopWin.showAsDropDown(bottom, 5, 1);
	        mPopWin.update();
	        
	        popup = (ListView) layout.findViewById(R.id.popup);

		    holidayAdapter=new HolidayAdapter();
		    popup.setAdapter(holidayAdapter);

	}
	
	/**
	 * 提交请假申请成功提示框弹窗
	 */          
	public void showAlertDialog(String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setTitle("提交成功");
		builder.setPositiveButton("OK",
		 new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		
		 // The OK button assumes the host activity is LeaveActivity; any other host makes the cast
		 // throw ClassCastException.
		 LeaveActivity leaveActivity=(LeaveActivity)getActivity();
		 leaveActivity.toHistory();
		 
		 }
		 });
		 // Cancel only closes the dialog and leaves the filled-in form on screen.
		 builder.setNegativeButton("取消",
		 new android.content.DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 }
		 });
		 builder.create().show();
		}

	   /** 
     * 处理日期选择页面返回的请假时间
     */  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Request code 0 matches the startActivityForResult call in onClick; a cancelled picker
        // leaves the previous time and halfDay in place.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {  
            Bundle b = data.getExtras(); //data为DatePickerActivity回传的Intent  
            leaveTime = b.getString("time"); 
            halfDay = b.getString("halfDay"); 
            
            leaveTimeTv.setText(leaveTime);
        }  
    }  
    
	  //处理网络请求结果
		private final int MSG_DETAIL_ERROR = 1;
		private final int MSG_DETAIL_OK = 2;
		private final int MSG_LEAVETYPE_OK = 3;
		private final int MSG_USERLIST_OK = 4;
		private final int MSG_SUBMIT_OK = 5;
		
		/**
		 * Built without a Looper argument, so it runs on the thread that creates the fragment,
		 * which lets the callbacks update views.
		 */
		private Handler mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				// Replies that arrive after the fragment has left its activity are dropped, since
				// Toast and view updates need a context.
				if (getActivity() == null) {
					return false;
				}
				switch (msg.what) {
				case MSG_DETAIL_ERROR:
					Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG)
					.show();
					break;
				case MSG_DETAIL_OK:
					String result_type = (String) msg.obj;
					L.v("result======type" + result_type);
					// The literal string 500 is treated as a server failure, the same as a null
					// reply.
					if (result_type == null || "500".equals(result_type)) {
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					try {
						analysisUserInfo(result_type);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
					}
					
					break;
					
				case MSG_LEAVETYPE_OK:
					String leaves_type = (String) msg.obj;
					L.v("result======type" + leaves_type);
					if (leaves_type == null || "500".equals(leaves_type)) {
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					try {
						analysisLeaveType(leaves_type);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
					}
					
					break;
				
				case MSG_USERLIST_OK:
					String userList = (String) msg.obj;
					L.v("result======type" + userList);
					if (userList == null || "500".equals(userList)) {
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					try {
						analysisUserList(userList);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG).show();
					}
					
					break;
					
					
				case MSG_SUBMIT_OK:
					String submitStr =(String) msg.obj;
					L.v("result======type" + submitStr);
					if (submitStr == null || "500".equals(submitStr)) {
						Toast.makeText(getActivity(), "数据请求失败，请重试！", Toast.LENGTH_LONG)
								.show();
						return false;
					}
					
					// Only a reply of exactly true, after trimming, counts as success; any other
					// text is shown to the user as the server's message.
					if (submitStr.trim().equals("true")) {           
	                        // The dialog lists the user name, start time, chosen approver name and
	                        // reason, one per line.
	                        showAlertDialog(userName+"\n"+leaveTime+"\n"+leaveUser+"\n"+leaveCont);
	           
					} else {
	                   
	                        Toast.makeText(getActivity(), submitStr, Toast.LENGTH_LONG)
	                                .show();
	                
					}

					
					break;	
				}
				return false;
			}
		});

	
	   class HolidayAdapter extends BaseAdapter {
			public HolidayAdapter() {
				super();
			}

			@Override
			public int getCount() {
				// Counts only the non-null types kept by analysisLeaveType, which matches the rows
				// getView fills.
				return holidays.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return holidays.size();
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.popup_list_item, parent, false);
					
					holder.mNameTextView = (TextView) convertView.findViewById(R.id.name);
					holder.mImage = (ImageView) convertView
							.findViewById(R.id.haschild);
					
					holder.iv_my = (ImageView) convertView.findViewById(R.id.iv_my);
					
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// A row whose index is past the end of the list is returned unfilled, which covers
				// the list shrinking between a count and a draw.
				if(holidays==null||holidays.size()==0||position>=(holidays.size())||holidays.get(position)==null){
					return convertView;
				}
				
				String typeName=holidays.get(position).getTypeDictName();
				
				holder.mNameTextView.setText(typeName);
				
				// A final copy so the click listener can recolour the row it belongs to.
				final ViewHolder holder1=holder;
				
				holder.mNameTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marks the tapped name in orange and records its id for the approver
						// lookup and its name for display.
						holder1.mNameTextView.setTextColor(getResources().getColor(R.color.homestay_orange));
						leaveTypeId=holidays.get(position).getTypeId();
						dayTypeTv.setText(holidays.get(position).getTypeDictName());
					}
				});

				return convertView;
			}
		}
	   
	   class UserAdapter extends BaseAdapter {
			public UserAdapter() {
				super();
			}

			@Override
			public int getCount() {
				return users.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return users.size();
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.popup_list_item, parent, false);
					
					holder.mNameTextView = (TextView) convertView.findViewById(R.id.name);
					holder.mImage = (ImageView) convertView
							.findViewById(R.id.haschild);
					
					holder.iv_my = (ImageView) convertView.findViewById(R.id.iv_my);
					
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Same bounds guard as in HolidayAdapter, here against the approver list.
				if(users==null||users.size()==0||position>=(users.size())||users.get(position)==null){
					return convertView;
				}
				
				String typeName=users.get(position).getSpName();
				
				holder.mNameTextView.setText(typeName);
				
				final ViewHolder holder1=holder;
				
				holder.mNameTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking an approver records both the display name used in the success
						// dialog and the id sent as nextPerson.
						holder1.mNameTextView.setTextColor(getResources().getColor(R.color.homestay_orange));
						leaveUser=users.get(position).getSpName();
						nextPersonId=users.get(position).getsPId();
						leaveUserTv.setText(users.get(position).getSpName());
					}
				});
				
				return convertView;
			}
		}
	
	/**
	 * Caches the row views for both adapters; only mNameTextView is read after the row is built.
	 */
	public class ViewHolder {
		public TextView mNameTextView;

		public ImageView mImage, iv_my;
	}
}
