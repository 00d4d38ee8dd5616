/*
 * Stand-in for Google Play services' availability check. This host has Play services, so the
 * check answers SUCCESS unless a test sets another code in available; the error calls are there
 * for the codes a device without it returns.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	public static int available = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		return available;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services are missing.").create();
	}
}
