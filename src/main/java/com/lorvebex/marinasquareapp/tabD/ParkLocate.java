/*
 * Shows the car park location and the time saved in the default shared preferences, and builds a
 * route from a chosen start tenant to that spot. The start button pushes a list fragment for
 * picking a tenant. The chosen tenant is read back from the host activity when this fragment
 * attaches or its activity is created, and onResume shows it on the button. The go button checks
 * that a lot and a start tenant exist, adds the route spinner choice, and pushes a web view
 * fragment with the request URL and its messages. onStop clears the activity's tenant selections.
 */
package com.lorvebex.marinasquareapp.tabD;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class ParkLocate extends BaseFragment {


    /**
     * Copied from the host activity in onAttach and onActivityCreated; while it stays null,
     * onBtnGoClicked refuses to route.
     */
    Ztenants startTenant = null;
    Ztenants endTenant = null;

    TextView textLot;
    TextView textLotDate;
    /**
     * Both fields are read when the view is created and default to an empty string, so carLot is
     * not null afterwards.
     */
    public String carLot;
    public String carLotDate;
    public static SharedPreferences sharedPreferences;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dirs_parklocate, container, false);
        return view;
    }
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBtnStartClicked();
            }
        });

        view.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBtnGoClicked();
            }
        });
        textLot = (TextView) view.findViewById(R.id.textLot);
        textLotDate = (TextView) view.findViewById(R.id.textLotDate);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // These keys are the ones ParkRecord writes, so a lot recorded there appears here the next
        // time this view is built.
        carLot = sharedPreferences.getString("myCarLocation", "");
        carLotDate = sharedPreferences.getString("myCarLocationDate", "");
        textLot.setText("Parking Info: " + carLot);
        textLotDate.setText("Recorded on: " + carLotDate);

    }
    public void onBtnStartClicked() {
    	Log.d("dirs", "Start clicked");

    	Bundle bundle = new Bundle();

        // catFilter 1 is used when choosing the start point; onBtnEndClicked passes 0 to the same
        // list fragment.
        bundle.putLong("catFilter", 1);
        ParkListFragment fragobj = new ParkListFragment();
        fragobj.setArguments(bundle);
    	mActivity.pushFragments(AppConstants.TAB_D, fragobj, true, true);
    }

    public void onBtnEndClicked() {
    	Log.d("dirs", "End clicked");

    	Bundle bundle = new Bundle();

        bundle.putLong("catFilter", 0);
        ParkListFragment fragobj = new ParkListFragment();
        fragobj.setArguments(bundle);
    	mActivity.pushFragments(AppConstants.TAB_D, fragobj, true, true);

    }

    public void onBtnGoClicked() {
    	Log.d("dirs", "Take me there clicked");

        // A missing lot is reported before a missing start tenant.
        if (carLot.length() <=0) {
            Toast.makeText(getActivity(), System.getProperty("line.separator")+"You have not keyed in your parking lot location!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
        } else if (startTenant == null) {
            Toast.makeText(getActivity(), System.getProperty("line.separator")+"Please select your starting location!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();

        }else if (startTenant != null && carLot.length() >0 ) {
            // The spinner is looked up in the activity's view tree, not this fragment's view. Its
            // position goes into the request path and picks the label for the no-route message.
            Spinner spinner = (Spinner) getActivity().findViewById(R.id.routespinner);
            int route = spinner.getSelectedItemPosition();
            String routetype ="";
            Log.e("Dirs", "Spinner = " + route);
            // Positions 0 to 2 each map to a label, and any other position leaves routetype empty;
            // for example, position 1 with lot B1-34 gives a message ending "Parking Lot B1-34 by
            // Escalator".
            switch (route) {
                case 0 :{
                    routetype = " by Fastest Route";
                    break;
                }
                case 1 :{
                    routetype = " by Escalator";
                    break;
                }
                case 2 :{
                    routetype = " by Lift";
                    break;
                }
            }
            // The path holds the route index, then the start tenant's server ID, then the lot
            // string as stored, including any PILLAR- prefix written by ParkRecord.
            String url = "https://www.mall.example/mplain/directory/carparkdirection/2/"+ route +"/"+ startTenant.getZSERVER_ID()+ "/"+ carLot ;
            Log.e("Dirs", "Routing begins... for " + url);
            ParkWebViewFragment webviewf = new ParkWebViewFragment();
            String subts = "From "+ startTenant.getZTITLE() +" to Parking Lot " + carLot;
            String noroute = "There is no accessible route to Parking Lot "+ carLot + routetype;
            webviewf.init(url, "Directions", subts, noroute);
            mActivity.pushFragments(AppConstants.TAB_D, webviewf, true, true);
        } else {
            Log.e("Dirs", "Start Tenant and Car Park Lot must be valid!");
        }


    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        try {
            Log.d("Dirs", "Activity Created");
            if (mActivity.getStartTenant() != null) {
                startTenant = mActivity.getStartTenant();
                Log.d("Dirs", "start =" +(mActivity.getStartTenant().getZTITLE()));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void onResume() {
        /*Make sure to put anything which needs refreshing from within the fragment*/
        if (startTenant != null)((TextView)getActivity().findViewById(R.id.btnStart)).setText(startTenant.getZTITLE()+"  #"+startTenant.getZUNIT());
        super.onResume();
    }
    public void onStop(){
        Log.d("dirs", "Clearing tenants");
        // Only the activity's selections are cleared; this fragment's own startTenant field keeps
        // its value until it is read again.
        mActivity.setStartTenant(null);
        mActivity.setEndTenant(null);
        super.onStop();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            Log.d("Dirs", "Fragment Attached...");
            if (mActivity.getStartTenant() != null) {
                startTenant = mActivity.getStartTenant();
                Log.d("Dirs", "start =" +(mActivity.getStartTenant().getZTITLE()));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
