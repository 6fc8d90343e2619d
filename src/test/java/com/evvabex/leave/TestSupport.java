package com.evvabex.leave;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvabex.leave.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import leaveserver.LeaveServer;

/**
 * What the tests and the start share: the phone's part (sign-in data, location) and waiting for
 * the server's replies, which reach the main looper only when it idles.
 */
public class TestSupport {

	/** Idles the main looper until the condition holds, as the pool's replies arrive. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 15 second ceiling. The timeout throws AssertionError, so it fails like an assertion.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idles first, so the condition sees every reply that has already been posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Gives the pool threads time to post their replies.
			Thread.sleep(20);
		}
	}

	public static void signIn(String userId, String userName) {
		Map<String, String> user = new HashMap<String, String>();
		user.put("userId", userId);
		user.put("userName", userName);
		PreferencesUtils.putSharePrefrence(RuntimeEnvironment.getApplication(), user);
	}

	/** Sets the phone's GPS fix, at the office when near. */
	public static void locate(boolean near) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 0.001 degree of latitude is about 111 m, inside the 500 m radius. One degree is about
		// 111 km, outside it.
		fix.setLatitude(near ? LeaveServer.OFFICE_LAT + 0.001 : LeaveServer.OFFICE_LAT + 1);
		fix.setLongitude(LeaveServer.OFFICE_LNG);
		// Stamped now, so the fix reads as a current one.
		fix.setTime(System.currentTimeMillis());
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Row i of a list's own adapter, drawn as the list draws it. */
	public static View row(ListView list, int i) {
		// XListView wraps its adapter with headers. Indexing the wrapped adapter makes row 0 the
		// first data row. A list without a HeaderViewListAdapter throws ClassCastException here.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	public static int rows(ListView list) {
		// A list whose data has not arrived yet has no adapter and counts as 0 rows.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The texts of the shown views, in order, one line each. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty text shows its hint in brackets; with no hint the view adds nothing.
			String shown = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
			return shown.isEmpty() ? "" : shown + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Draws every item of the adapter, headers included, not only the children already
			// laid out.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				sb.append(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
