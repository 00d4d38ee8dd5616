package com.lorvebex.marinasquareapp.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean gotInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Reads the dates of settings and feeds, "yyyy-MM-dd HH:mm:ss" in the device's time zone.
	 * Returns null for text that is not such a date.
	 */
	public static Date stringToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * True when both URLs are given and share scheme and host, in any case. Port and path are not
	 * compared. The web views' script bridges answer only pages on the host they started on.
	 */
	public static boolean sameHost(String page, String start) {
		if (page == null || start == null)
			return false;
		Uri pageUri = Uri.parse(page), startUri = Uri.parse(start);
		return startUri.getHost() != null && startUri.getHost().equalsIgnoreCase(pageUri.getHost())
				&& startUri.getScheme() != null && startUri.getScheme().equalsIgnoreCase(pageUri.getScheme());
	}
}
