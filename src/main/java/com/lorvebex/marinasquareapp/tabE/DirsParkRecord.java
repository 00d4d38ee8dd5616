/*
 * Records where the car is parked and saves it for the locate screen. The save spinner picks the
 * format: position 0 takes a pillar code and a level, and any other position takes a lot number.
 * Its listener swaps the hint and shows or hides the level controls to match. Saving rejects blank
 * input, hides the keyboard, stores the upper-cased text and a timestamp under the keys
 * DirsParkLocate reads, then pops back.
 */
package com.lorvebex.marinasquareapp.tabE;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.base.MyApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DirsParkRecord extends BaseFragment{
	Spinner saveSpinner, levelSpinner;
	TextView levelText;
	EditText mEdit;
	String saveString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			// Both branches inflate the same layout. An InflateException leaves the view null.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				view = inflater.inflate(R.layout.dirs_parkrecord, container, false);			 

			else {
				view = inflater.inflate(R.layout.dirs_parkrecord, container, false);
			}
		}catch (InflateException e) {
		}
		return view;
	} 		

	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	void showToast(CharSequence msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btnSaveCar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnSaveCarClicked();
			}
		});

		mEdit   = (EditText)view.findViewById(R.id.editParkingLot);
		saveSpinner = (Spinner) view.findViewById(R.id.savespinner);
		levelSpinner = (Spinner) view.findViewById(R.id.levelspinner);
		levelText = (TextView) view.findViewById(R.id.textView2);

		saveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// INVISIBLE rather than GONE keeps the space of the level controls, so the layout
				// does not shift when the mode changes.
				if(id==0){
					levelSpinner.setVisibility(Spinner.VISIBLE);
					levelText.setVisibility(TextView.VISIBLE);
					mEdit.setHint("Key in nearest pillar code eg. EE7");
				} else {
					levelSpinner.setVisibility(Spinner.INVISIBLE);
					levelText.setVisibility(TextView.INVISIBLE);
					mEdit.setHint("Key in your carpark lot no. eg. B1-34");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});



	}

	public void onBtnSaveCarClicked () { 
		Log.d("dirs","Record Car clicked");
		// Empty text, or spaces alone, is rejected.
		if (mEdit.getText().toString().trim().length() <= 0) {
			Toast.makeText(getActivity(), System.getProperty("line.separator")+"Please enter the parking information!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), System.getProperty("line.separator")+"Parking info Recorded!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
			// Clear keyboard
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				      getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(),
					0);

			// The timestamp is day/month/year with a 12-hour clock and an AM/PM marker, taken from
			// the device's current time.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa");
			String formattedDate = sdf.format(Calendar.getInstance().getTime());
			// Position 0 means pillar mode: level position 0 gives the B1 prefix and any other
			// level gives L1. Example: " ee7 " with level 0 becomes "PILLAR-B1-EE7", and in lot
			// mode "b1-34" becomes "B1-34".
			if (saveSpinner.getSelectedItemPosition() == 0){

				if (levelSpinner.getSelectedItemPosition() == 0){
					saveString = "PILLAR-B1-" + mEdit.getText().toString().toUpperCase().trim();
				} else {
					saveString = "PILLAR-L1-" + mEdit.getText().toString().toUpperCase().trim();
				}
			} else {
				saveString = mEdit.getText().toString().toUpperCase().trim();
			}

			// These keys match the ones DirsParkLocate reads into carLot and carLotDate.
			MyApp.savePreferences("myCarLocation", saveString);
			MyApp.savePreferences("myCarLocationDate", formattedDate);
			mActivity.popFragments();
		}
	}

}
