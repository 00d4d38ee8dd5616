package com.lorvebex.marinasquareapp.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Base of every screen in the tabs. mActivity is the AppMainTabActivity the fragment is attached
 * to; the title is the screen name reported to analytics each time the fragment is shown.
 */
public class BaseFragment extends Fragment {
	public AppMainTabActivity mActivity;
	private String title;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AppMainTabActivity) activity;
	}

	/**
	 * Asked first by the activity on back. False lets the activity pop this tab's stack.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Dialer, browser and other outside screens: a device with no app for the intent, such as a
	 * tablet without a dialer, leaves the user where they are.
	 */
	@Override
	public void startActivity(Intent intent) {
		try {
			super.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e("BaseFragment", "No handler for " + intent);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void onCreate(Bundle savedInstanceState, String title) {
		super.onCreate(savedInstanceState);
		if (title != null)
			setTitle(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (title != null) {
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.set(Fields.SCREEN_NAME, title);
			easyTracker.send(MapBuilder.createAppView().build());
		}
	}
}
