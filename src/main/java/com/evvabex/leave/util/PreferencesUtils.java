/*
 * Static getters and setters over SharedPreferences. Each call reopens the named file and writes
 * with synchronous commit. Most keys live in the "userInfo" file. The user id, login name, grade
 * name, stage name and switch states each use a separate file, so a value is only visible through
 * its paired getter. Defaults differ by key. Unset flags mostly read true. Unset strings read "-1"
 * or "" depending on the getter, and unset longs read 0.
 */
package com.evvabex.leave.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class PreferencesUtils 
{
	/**
	 * Shared file for most keys. The other file names are written inline in the methods that use
	 * them.
	 */
	private static final String PREFERENCE_NAME = "userInfo";
	
	public static long getWaitingStartDate(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// Returns 0 when the key is unset.
		long date = mySharedPreferences.getLong("wwaiting_start_date", 0);
		return date;
	}
	
	public static void setSharedStringValue(Context context, String name, String value)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putString(name, value);
		tor.commit();
	}
	
	/**
	 * Uses the same file and keys as getSharePrefrence, but a missing key reads "-1" here and ""
	 * there. A caller testing for absence must match the sentinel to the getter it calls.
	 */
	public static String getSharedStringValue(Context context, String name)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String value = mySharedPreferences.getString(name, "-1");
		return value;
	}
	
	public static long getWaitingEndDate(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		long date = mySharedPreferences.getLong("wwaiting_end_date", 0);
		return date;
	}
	
	/**
	 * Pairs with getWaitingEndDate under the key "wwaiting_end_date".
	 */
	public static void setWaitingEndDate(Context context, long date)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putLong("wwaiting_end_date", date);
		tor.commit();
	}
	
	public static void setIsOnLine(Context context, boolean isOnline)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putBoolean("online", isOnline);
		tor.commit();
	}
	public static void setIsWaitingEnd(Context context, boolean isEnd)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putBoolean("is_end", isEnd);
		tor.commit();
	}
	
	public static boolean getIsWaitingEnd(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// An unset flag reads as ended.
		boolean isEnd =  mySharedPreferences.getBoolean("is_end", true);
		return isEnd;
	}
	
	public static boolean getIsOnLine(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// An unset flag reads as online.
		boolean isOnline =  mySharedPreferences.getBoolean("online", true);
		return isOnline;
	}
	
	public static void setIsExit(Context context, boolean isExit)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putBoolean("is_exit", isExit);
		tor.commit();
	}
	
	public static boolean isExit(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// An unset flag reads as exited.
		boolean isExit =  mySharedPreferences.getBoolean("is_exit", true);
		return isExit;
	}
	
	/**
	 * Compares the installed versionCode with the one last saved by setNewVersion, which defaults
	 * to 0. For example, versionCode 7 on a fresh install returns true until setNewVersion stores
	 * 7; after that it returns false until the versionCode rises.
	 */
	public static boolean isNewVersion(Context context)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		int newVersionCode = WrongUtility.getPackgeInfo(context).versionCode;
		int oldVersionCode = mySharedPreferences.getInt("current_version_code", 0);
		return oldVersionCode < newVersionCode;
	}
	
	public static void setNewVersion(Context context)
	{
		int newVersionCode = WrongUtility.getPackgeInfo(context).versionCode;
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// Records the installed versionCode so that isNewVersion returns false for this build.
		mySharedPreferences.edit().putInt("current_version_code", newVersionCode).commit();
	}
	
	public static long getUserId(Context context){
		// Uses its own "sp_user_id" file, not userInfo, and returns 0 when no id has been stored.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("sp_user_id", Activity.MODE_PRIVATE);
		long user_id = mySharedPreferences.getLong("user_id", 0);
		return user_id;
	}
	
	public static void setUserId(Context context, long user_id){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("sp_user_id", Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putLong("user_id", user_id);
		tor.commit();
	}
	
	public static void setLoginUser(Context context, String username){
		// Uses the "login_user" file, and getLoginUser returns "" when the name is unset.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("login_user", Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putString("username", username);
		tor.commit();
	}
	
	public static String getLoginUser(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("login_user", Activity.MODE_PRIVATE);
		String username = mySharedPreferences.getString("username", "");
		return username;
	}
	
	public static void setGradeName(Context context, String gradeName){
		// Uses the "grade_name" file with the key "gradeName", and the getter returns "" when
		// unset.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("grade_name", Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putString("gradeName", gradeName);
		tor.commit();
	}
	
	public static String getGradeName(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("grade_name", Activity.MODE_PRIVATE);
		String gradeName = mySharedPreferences.getString("gradeName", "");
		return gradeName;
	}
	
	public static void setStageName(Context context, String stageName){
		// Uses the "stageName" file, whose single key has the same name. The getter returns ""
		// when unset.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("stageName", Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putString("stageName", stageName);
		tor.commit();
	}
	
	public static String getStageName(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("stageName", Activity.MODE_PRIVATE);
		String stageName = mySharedPreferences.getString("stageName", "");
		return stageName;
	}
	
	/**
	 * setSwitchState:设置开关状态
	 * @param context
	 * @param keyName
	 * @param isOpen   
	 * 方法名 void
	 * 参数  isOpen 打开既为true , 关闭为false
	 */
	public static void setSwitchState(Context context, String keyName, boolean isOpen) 
	{
		// Every switch shares the "switch_state" file, keyed by the caller's keyName.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"switch_state", Activity.MODE_PRIVATE);
		Editor tor = mySharedPreferences.edit();
		tor.putBoolean(keyName, isOpen);
		tor.commit();
	}
	
	public static boolean getSwitchState(Context context, String keyName)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"switch_state", Activity.MODE_PRIVATE);
		// Switches read as on until they are explicitly turned off.
		boolean stateValue = mySharedPreferences.getBoolean(keyName, true);
		return stateValue;
	}
	
	public static boolean isExistsWrong(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		// Unlike the other flags, this one defaults to false.
		boolean isExists = mySharedPreferences.getBoolean("exists_wrong", false);
		return isExists;
	}
	
	public static void setExistsWrong(Context context,boolean isExists){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		mySharedPreferences.edit().putBoolean("exists_wrong", isExists).commit();
	}
	
	/**
	 * Each entry is committed in its own edit, so a failure partway leaves earlier entries saved.
	 * An empty map writes nothing.
	 */
	public static void putSharePrefrence(Context context,Map<String,String> key_value){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		for(String key : key_value.keySet()){
			mySharedPreferences.edit().putString(key, key_value.get(key)).commit();
		}
	}
	public static String getSharePrefrence(Context context,String key){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				PreferencesUtils.PREFERENCE_NAME, Activity.MODE_PRIVATE);
		String value = mySharedPreferences.getString(key, "");
		return value;
	}
}
