/*
 * Offers two parking actions on the directions tab: recording where the car is parked and finding
 * the way back to it. Each button pushes a new fragment, DirsParkRecord or DirsParkLocate, onto
 * the TAB_E stack through the hosting activity.
 */
package com.lorvebex.marinasquareapp.tabE;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;

public class DirsParkBase extends BaseFragment{


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			// Both orientations inflate the same layout. If inflation throws, null is returned and
			// onViewCreated is not called for this fragment.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				view = inflater.inflate(R.layout.dirs_parkbase, container, false);			 

			else {
				view = inflater.inflate(R.layout.dirs_parkbase, container, false);
			}
		}catch (InflateException e) {
		}
		return view;
	} 		

	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listeners are attached here because the view exists only after onCreateView has
		// returned it.
		view.findViewById(R.id.btnRecordCar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnRecordClicked();
			}
		});

		view.findViewById(R.id.btnLocateCar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnLocateClicked();
			}
		});

	}

	public void onBtnRecordClicked () { 
		Log.d("dirs","Record Car clicked");
		DirsParkRecord fragobj = new DirsParkRecord();
		mActivity.pushFragments(AppConstants.TAB_E, fragobj, true, true);
	}

	public void onBtnLocateClicked () {
		Log.d("dirs","Locate Car clicked");
		DirsParkLocate webviewf = new DirsParkLocate();
		mActivity.pushFragments(AppConstants.TAB_E, webviewf, true, true);
	}

}
