/*
 * Shows the recorded parking location and builds a route from a chosen tenant to that lot. The lot
 * and the time it was recorded are read from the default shared preferences when the view is
 * created. The start button opens DirsListFragment in start mode; the tenant picked there is
 * stored on the hosting activity, copied into startTenant in onAttach and onActivityCreated, and
 * shown on the button in onResume. Go checks that a lot and a start exist, then pushes a
 * DirsWebViewFragment with a directions URL. onStop clears both tenants held by the activity.
 */
package com.lorvebex.marinasquareapp.tabE;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.models.Ztenants;

public class DirsParkLocate extends BaseFragment{

	public String carLot, carLotDate;
	public static SharedPreferences sharedPreferences;
	TextView textLot;
	TextView textLotDate;
	Ztenants startTenant = null;
	Ztenants endTenant = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	  
		View view = inflater.inflate(R.layout.dirs_parklocate, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStartClicked();
			}
		});
		view.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnGoClicked();
			}
		});

		textLot = (TextView) view.findViewById(R.id.textLot);
		textLotDate = (TextView) view.findViewById(R.id.textLotDate);

		// loading the recorded car location ...
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// An empty default means nothing has been recorded yet, and onBtnGoClicked treats an empty
		// carLot as missing.
		carLot = sharedPreferences.getString("myCarLocation", "");
		carLotDate = sharedPreferences.getString("myCarLocationDate", "");
		textLot.setText("Parking Info: "+carLot);
		textLotDate.setText("Recorded on: "+carLotDate);

	}

	public void onBtnStartClicked () { 
		Log.d("dirs","Start clicked");
		Bundle bundle = new Bundle();
		// 1 puts DirsListFragment in start mode, so it stores the choice with setStartTenant.
		bundle.putLong("catFilter", 1);
		DirsListFragment fragobj = new DirsListFragment();
		fragobj.setArguments(bundle);
		mActivity.pushFragments(AppConstants.TAB_E, fragobj, true, true);
	}

	public void onBtnEndClicked () {
		Log.d("dirs","End clicked");
		Bundle bundle = new Bundle();
		// 0 puts DirsListFragment in destination mode, so it stores the choice with setEndTenant.
		bundle.putLong("catFilter", 0);
		DirsListFragment fragobj = new DirsListFragment();
		fragobj.setArguments(bundle);
		mActivity.pushFragments(AppConstants.TAB_E, fragobj, true, true);
	}

	public void onBtnGoClicked () {
		Log.d("dirs","Take me there clicked");
		// The checks run in order: a missing lot is reported before a missing start, so each tap
		// shows at most one message.
		if (this.carLot.length() <= 0) {
			Toast.makeText(getActivity(), System.getProperty("line.separator")+"You have not keyed in your parking lot location!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
		} else 
			if (startTenant == null) {
				Toast.makeText(getActivity(), System.getProperty("line.separator")+"Please select your starting location!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
			} else if (startTenant != null && this.carLot.length() > 0) {
				Spinner spinner = (Spinner) getActivity().findViewById(R.id.routespinner);
				// The spinner is looked up in the activity's view tree. Positions 0, 1 and 2 stand
				// for fastest, escalator and lift routing; the index goes into the URL, and the
				// label goes only into the no-route text.
				int route = spinner.getSelectedItemPosition();
				String routetype = "";
				Log.e("Dirs", "Spinner = "+route);

				switch(route){
				case 0 : routetype = " by Fastest Route";
				break;

				case 1 : routetype = " by Escalator";
				break;

				case 2 : routetype = " by Lift";
				break;
				}

				// The path carries the route index, the start tenant's server id and the lot.
				// Uri.encode escapes the lot, so "B1 34" becomes "B1%2034".
				String url = "http://www.shoppingmall.example/mplain/directory/carparkdirection/2/"+route+"/"+ startTenant.getZSERVER_ID() +"/"+Uri.encode(this.carLot);

				Log.e("Dirs", "Routing begins... for "+url);

				DirsWebViewFragment webviewf = new DirsWebViewFragment();
				String subts = "From "+startTenant.getZTITLE()+" to Parking Lot "+this.carLot;
				String noroute = "There is no accessible route to Parking Lot "+this.carLot+routetype;
				// Passes the URL, a title, a from/to subtitle and the message to show when no
				// route exists.
				webviewf.init(url, "Directions", subts, noroute);
				mActivity.pushFragments(AppConstants.TAB_E, webviewf, true, true);

			} else {
				Log.e("Dirs", "Start Tenant and Car Park Lot must be valid!");
			}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			Log.d("Dirs", "Activity Created");
			// Repeats the read done in onAttach, so startTenant reflects the activity's value at
			// both points.
			if (mActivity.getStartTenant() != null){
				startTenant = mActivity.getStartTenant();
				Log.d("Dirs", "start ="+mActivity.getStartTenant().getZTITLE());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		if (startTenant != null){
			((TextView) getActivity().findViewById(R.id.btnStart)).setText(startTenant.getZTITLE()+"  #"+startTenant.getZUNIT());
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.d("dirs", "Clearing tenants");
		// Clears both selections kept on the activity whenever this screen stops.
		mActivity.setStartTenant(null);
		mActivity.setEndTenant(null);
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			Log.d("Dirs", "Fragment Attached...");
			if (mActivity.getStartTenant() != null){
				startTenant = mActivity.getStartTenant();
				Log.d("Dirs", "start ="+mActivity.getStartTenant().getZTITLE());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
