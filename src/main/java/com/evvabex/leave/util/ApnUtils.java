/*
 * Chooses HTTP client settings and switches the phone's preferred APN by reading and writing the
 * telephony carriers content provider. createHttpClient and getProxyInfo walk the connected
 * networks, and on a mobile network whose APN name contains "wap" they look up that APN's proxy
 * and port, falling back to fixed defaults. Both rely on getCurrentAPNFromSetting, which stores
 * the preferred APN id in the static curApnId that they then query by. setNetApn finds or inserts
 * an APN, saves the old preferred id in the static default_id and makes the new one preferred, and
 * resetDefault later restores that saved id.
 */
package com.evvabex.leave.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApnUtils {
	/**
	 * Preferred APN id saved by setNetApn for resetDefault; -1 means nothing to restore, but the
	 * field starts at 0 by Java default, which passes the > -1 check.
	 */
	static int default_id;

	/**
	 * Set as a side effect of getCurrentAPNFromSetting and read right after it by the proxy
	 * lookups, so that call must come first.
	 */
	private static String curApnId = null;

	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	private static final int TIMEOUT = 30 * 1000;
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");

	/*************************************************************************
	 * 函数功能: createHttpClient 描 述: 创建一个HttpClient，使用默认超时
	 * 返 回 值: 一个新的HttpClient
	 **************************************************************************/
	public static DefaultHttpClient createHttpClient(Context context) {
		// Both connection and read timeouts are 30 seconds.
		return createHttpClient(context, TIMEOUT, TIMEOUT);
	}

	/*************************************************************************
	 * 函数功能: createHttpClient 描 述: 创建一个HttpClient，wap接入点时使用代理 参 数:
	 * aConnectionTimeout 连接超时 aSocketTimeout 读取超时
	 * 返 回 值: 一个新的HttpClient
	 **************************************************************************/
	public static DefaultHttpClient createHttpClient(Context context, int aConnectionTimeout, int aSocketTimeout) {
		HttpParams httpParams = null;

		if (context != null) {
			ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cMgr.getActiveNetworkInfo();
			NetworkInfo[] allNetwork = cMgr.getAllNetworkInfo();
			// A null active network skips straight to the plain client at the end; otherwise the
			// first CONNECTED entry in the full list decides, which need not be the active one.
			if (info != null) {
				for (NetworkInfo inet : allNetwork) {
					if (inet.getState() == NetworkInfo.State.CONNECTED) {
						if (inet.getType() == ConnectivityManager.TYPE_MOBILE) {
							String apn = getCurrentAPNFromSetting(context.getContentResolver());

							// Substring test: any APN name containing lowercase "wap" takes the
							// proxy path.
							if (apn != null && apn.contains("wap")) {
								Cursor cursor = context.getContentResolver().query(APN_LIST_URI, null, " _id = ?",
										new String[] { curApnId }, null);
								String mproxyStr = null;
								String mportStr = null;

								if (cursor != null && cursor.moveToFirst()) {
									mproxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
									mportStr = cursor.getString(cursor.getColumnIndex("port"));
								}
								if (cursor != null) {
									cursor.close();
								}
								// With no proxy on the APN row, "ctwap" gets one fixed host and
								// every other wap name, listed or not, gets the other; the port is
								// 80 in all cases.
								if (mproxyStr == null || mproxyStr.length() == 0) {

									if (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap")
											|| apn.equalsIgnoreCase("uniwap")) {
										mproxyStr = "10.0.0.172";
										mportStr = "80";
									} else if (apn.equalsIgnoreCase("ctwap")) {
										mproxyStr = "10.0.0.200";
										mportStr = "80";
									} else {
										mproxyStr = "10.0.0.172";
										mportStr = "80";
									}
								}

								int mport = -1;
								// A null or non-numeric port makes parseInt throw, leaving -1,
								// which HttpHost treats as the scheme's default port; for example
								// an empty port column gives -1.
								try {
									mport = Integer.parseInt(mportStr);
								} catch (NumberFormatException e) {
									// 端口无效时使用协议默认端口
									mport = -1;
								}

								httpParams = new BasicHttpParams();
								httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
										new HttpHost(mproxyStr, mport));

								if (aConnectionTimeout != -1) {
									HttpConnectionParams.setConnectionTimeout(httpParams, aConnectionTimeout);
								}
								if (aSocketTimeout != -1) {
									HttpConnectionParams.setSoTimeout(httpParams, aSocketTimeout);
								}
								SchemeRegistry schemeRegistry = new SchemeRegistry();
								// Only the http scheme on port 80 is registered with this
								// connection manager.
								schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

								return new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
							}
						}

						// 已连接但非wap接入点：不使用代理
						httpParams = new BasicHttpParams();
						// Both branches return, so the loop never looks past the first connected
						// network.
						if (aConnectionTimeout != -1) {
							HttpConnectionParams.setConnectionTimeout(httpParams, aConnectionTimeout);
						}
						if (aSocketTimeout != -1) {
							HttpConnectionParams.setSoTimeout(httpParams, aSocketTimeout);
						}
						SchemeRegistry schemeRegistry = new SchemeRegistry();
						schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
						return new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
					}

				}
			}
		}

		// Fallback when context is null, no network is active, or none is CONNECTED; here the
		// timeouts are applied as given, without the -1 checks above, and no proxy or custom
		// connection manager is set.
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, aConnectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, aSocketTimeout);
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Fills aServerOut and aPortOut with the proxy of the first connected mobile network on a wap
	 * APN and returns true; unlike createHttpClient it keeps scanning past other connected
	 * networks, and returns false with both buffers untouched when none matches.
	 */
	public static boolean getProxyInfo(Context context, StringBuffer aServerOut, StringBuffer aPortOut) {
		boolean ret = false;
		if (context != null) {
			ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = cMgr.getActiveNetworkInfo();
			NetworkInfo[] allNetwork = cMgr.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo inet : allNetwork) {
					if (inet.getState() == NetworkInfo.State.CONNECTED) {
						if (inet.getType() == ConnectivityManager.TYPE_MOBILE) {
							String apn = getCurrentAPNFromSetting(context.getContentResolver());

							if (apn != null && apn.contains("wap")) {
								Cursor cursor = context.getContentResolver().query(APN_LIST_URI, null, " _id = ?",
										new String[] { curApnId }, null);
								String mproxyStr = null;
								String mportStr = null;

								if (cursor != null && cursor.moveToFirst()) {
									mproxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
									mportStr = cursor.getString(cursor.getColumnIndex("port"));
								}
								if (cursor != null) {
									cursor.close();
								}
								if (mproxyStr == null || mproxyStr.length() == 0) {

									if (apn.equalsIgnoreCase("cmwap") || apn.equalsIgnoreCase("3gwap")
											|| apn.equalsIgnoreCase("uniwap")) {
										mproxyStr = "10.0.0.172";
										mportStr = "80";
									} else if (apn.equalsIgnoreCase("ctwap")) {
										mproxyStr = "10.0.0.200";
										mportStr = "80";
									} else {
										mproxyStr = "10.0.0.172";
										mportStr = "80";
									}
								}

								// Buffers are cleared before appending so earlier contents never
								// mix with the result.
								aServerOut.setLength(0);
								if (mproxyStr != null)
									aServerOut.append(mproxyStr);
								aPortOut.setLength(0);
								if (mportStr != null)
									aPortOut.append(mportStr);


								return true;

							}
						}
					}

				}
			}
		}
		return ret;

	}

	public static void printCursor(Cursor cur) {
		int nums = cur.getCount();
		for (int i = 0; i < nums; i++) {
			String col = cur.getColumnName(i);
		}
	}

	/**
	 * Two queries: the preferred-APN row gives an id, then that id's row in the full list gives
	 * the APN name; null if either finds no row or throws, with exceptions printed rather than
	 * rethrown.
	 */
	public static String getCurrentAPNFromSetting(ContentResolver contentResolver) {
		String apn = null;
		Cursor cursor = null;
		try {

			cursor = contentResolver.query(CURRENT_APN_URI, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				printCursor(cursor);
				// Column 0 of the preferred-APN row is taken as its id.
				curApnId = cursor.getString(0);
			} else {
				curApnId = null;
			}

			// Closed here because the variable is reused for the second query; finally then closes
			// only the second cursor, including on the early return.
			if (cursor != null) {
				cursor.close();
			}
			if (curApnId != null) {
				cursor = contentResolver.query(APN_LIST_URI, null, " _id = ?", new String[] { curApnId }, null);

				if (cursor != null && cursor.moveToFirst()) {

					apn = cursor.getString(cursor.getColumnIndex("apn"));

					return apn;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return apn;
	}

	@SuppressLint("DefaultLocale")
	public static boolean setnetApnFromWap(Context context, String apnname) {

		boolean result = false;


			// The check is case-sensitive and runs before lowercasing, so a name with only
			// uppercase "WAP" returns false; otherwise "Abcwap" becomes "abcnet".
			if (apnname.indexOf("wap") < 0) {
				return result;
			}

			String newapn = apnname.toLowerCase().replace("wap", "net");

			result = setNetApn(context, newapn);

			return result;
	}

	/**
	 * 设置apn
	 * 
	 * @param context
	 * @param apnname
	 * @return
	 */
	public static boolean setNetApn(final Context context, String apnname) {

		// Lookup by apn name first and insert only when nothing matches; if both fail it returns
		// false before the current default is read or changed.
		int apnid = getApnId(context, apnname);

		if (apnid == -1) {

			apnid = addNetApn(context, apnname);

			if (apnid == -1) {
				return false;
			}
		}

		// Saved just before switching; a second setNetApn overwrites the first saved id.
		default_id = getDefaultId(context);

		return setDefault(context, apnid);

	}

	public static void resetDefault(Context context) {
		// Restores at most once, since default_id is set to -1 afterwards; a failed getDefaultId
		// that stored -1 also skips the restore.
		if (default_id > -1) {
			setDefault(context, default_id);
			default_id = -1;
		}
	}

	/**
	 * 根据apnname查找apn
	 * 
	 * @param context
	 * @param apnname
	 * @return
	 */
	private static int getApnId(Context context, String apnname) {

		Cursor cursor = null;
		try {

			ContentResolver contentresolver = context.getContentResolver();
			cursor = contentresolver.query(APN_LIST_URI, new String[]{"_id"}, "apn=?", new String[]{apnname}, null);
			// A null cursor throws here and is caught below, so the method returns -1 as in the
			// no-match case; with several matches the first row's id is used.
			if (cursor.getCount() == 0)
				return -1;
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return -1;

	}

	/**
	 * 获取匹配字符串
	 * 
	 * @param context
	 * @return
	 */
	private static String getNumberic(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String numberic = telephonyManager.getSimOperator();
		return numberic;
	}

	/**
	 * add
	 * 
	 * @param context
	 * @param apnname
	 * @return
	 */
	private static int addNetApn(Context context, String apnname) {
		ContentValues contentvalues = new ContentValues();

		// The display name gets a "_fone" suffix, while the apn column holds the bare name that
		// getApnId matches on.
		contentvalues.put("name", apnname + "_fone");

		String numberic = getNumberic(context);
		// mcc is the first three characters and mnc the rest, e.g. "12345" gives mcc "123" and mnc
		// "45"; anything shorter than three characters returns -1 before any insert.
		if (numberic == null || numberic.length() < 3) {
			return -1;
		}

		contentvalues.put("numeric", numberic);
		contentvalues.put("mcc", numberic.substring(0, 3));
		contentvalues.put("mnc", numberic.substring(3));
		contentvalues.put("apn", apnname);
		contentvalues.put("user", "");
		contentvalues.put("password", "");
		contentvalues.put("server", "");
		contentvalues.put("proxy", "localhost");
		contentvalues.put("port", 40100);
		contentvalues.put("type", "default");
		contentvalues.put("mmsproxy", "");
		contentvalues.put("mmsport", 80);
		contentvalues.put("mmsc", "");
		contentvalues.put("roaming_protocol", "IP");
		contentvalues.put("protocol", "IP");

		ContentResolver contentresolver = context.getContentResolver();

		contentresolver.insert(APN_LIST_URI, contentvalues);

		// The new id is read back by name rather than from the Uri that insert returns; -1 if no
		// matching row exists afterwards.
		return getApnId(context, apnname);
	}

	/**
	 * 设为默认apn
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	private static boolean setDefault(Context context, int id) {

		ContentResolver resolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		value.put("apn_id", id);

		// Writing apn_id to the preferred-APN URI selects that row; the number of changed rows
		// decides the result.
		int count = resolver.update(CURRENT_APN_URI, value, null, null);
		if (count > 0) {
			try {
				// Only after a successful update, the calling thread blocks for one second, which
				// also stalls whatever thread calls setNetApn or resetDefault.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count > 0;
	}

	/**
	 * 查找网络原默认设置
	 * 
	 * @param context
	 * @return
	 */
	private static int getDefaultId(Context context) {

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
			// Reads the _id column by name, unlike getCurrentAPNFromSetting which uses column 0;
			// returns -1 on no row, a null cursor or any exception.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getInt(cursor.getColumnIndex("_id"));
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}
	
	/**
	 * 有网络返回true 无网络返回false
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkAvaiable(Context context) {
		boolean ret = false;
		 
		if (context !=null ) {
			ConnectivityManager cMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if( cMgr!=null ) {
				NetworkInfo info = cMgr.getActiveNetworkInfo();
				if( info!=null ) {
					// Any connected active network gives true; roaming does not change the result
					// because both branches set true.
					if( info.isConnected() ) { 
						
						if( info.isRoaming() ) {
							ret = true;
						} else {
							ret = true;
						}

					}
				}
			}
		}
		return ret;
	}
}
