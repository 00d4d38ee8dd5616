/*
 * Shows the parking screen, which has two buttons. One opens a screen for recording where the car
 * is parked and the other opens a screen for locating it again; both screens are pushed onto tab
 * D's fragment stack. Both orientations inflate the same layout, and if inflation fails the
 * exception is caught and a null view is returned. Button listeners are attached in onViewCreated,
 * once the view exists.
 */
package com.lorvebex.marinasquareapp.tabD;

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

public class ParkBaseFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		try {
			// Both branches inflate dirs_parkbase, so the layout is the same in landscape and
			// portrait.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // LANDSCAPE MODE
				v = inflater.inflate(R.layout.dirs_parkbase, container,false);
			} else { // PORTRAIT MODE
				v = inflater.inflate(R.layout.dirs_parkbase, container,false);
			}
		} catch (InflateException e) {
		}
		return v;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btnRecordCar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnRecordClicked();
					}
				});
		view.findViewById(R.id.btnLocateCar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnLocateClicked();
					}
				});
	}

	  public void onBtnRecordClicked() {
		  Log.d("dirs","Record Car clicked");
		  // The title is set before the fragment is pushed onto tab D's stack, so it is in place
		  // when the screen is shown.
		  ParkRecord fragobj = new ParkRecord();
		  fragobj.setTitle("Record Car Location");
		  mActivity.pushFragments(AppConstants.TAB_D, fragobj, true, true);
	  }
	  
	  public void onBtnLocateClicked() {
		  Log.d("dirs","Locate Car clicked");
		  ParkLocate webviewf = new ParkLocate();
		  webviewf.setTitle("Locate Car Location");
		  mActivity.pushFragments(AppConstants.TAB_D, webviewf, true, true);
	  }
}
