/*
 * Lets the user pick a start tenant, an end tenant and a route type, then opens a directions page
 * between them. The Start and End buttons push a DirsListFragment onto tab E, and the chosen
 * tenant is left on the activity, copied into this fragment's fields in onAttach and
 * onActivityCreated, and shown on the buttons in onResume. onStop clears the activity's copies.
 * onBtnGoClicked prompts for whichever tenant is missing, or else builds the route URL and pushes
 * a DirsWebViewFragment.
 */
package com.lorvebex.marinasquareapp.tabE;

import android.app.Activity;
import android.os.Bundle;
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

public class DirsBaseFragment extends BaseFragment{
    /**
     * Both stay null until the activity holds a choice, and onBtnGoClicked will not build a route
     * while either is null.
     */
    Ztenants startTenant = null;
    Ztenants endTenant = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dirs_fragment, container, false);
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

        view.findViewById(R.id.btnEnd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBtnEndClicked();
			}
		});
        view.findViewById(R.id.btnGo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBtnGoClicked();
			}
		});
	}

	public void onBtnStartClicked() {
    	Log.d("dirs", "Start clicked");
    	Bundle bundle = new Bundle();
    	// Start passes catFilter 1 and End passes 0; apart from that the two pushes are the same.
    	bundle.putLong("catFilter", 1);
    	DirsListFragment fragobj = new DirsListFragment();
		fragobj.setArguments(bundle);
		mActivity.pushFragments(AppConstants.TAB_E, fragobj, true, true);
    }

    public void onBtnEndClicked() {
    	Log.d("dirs", "End clicked");
    	Bundle bundle = new Bundle();
    	bundle.putLong("catFilter", 0);
    	DirsListFragment fragobj = new DirsListFragment();
		fragobj.setArguments(bundle);
		mActivity.pushFragments(AppConstants.TAB_E, fragobj, true, true);
    }
    
    public void onBtnGoClicked() {
    	Log.d("dirs", "Take me there clicked");
    	// The start is checked first, so with neither tenant chosen only the start prompt appears;
    	// the line separators put a blank line above and below the toast text.
    	if ( startTenant == null ) Toast.makeText(getActivity(), System.getProperty("line.separator")+"Please select your starting location!"
    			+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
    	else if ( endTenant == null ) Toast.makeText(getActivity(), System.getProperty("line.separator")+"Please select your destination!"
    			+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
    	else if ( startTenant != null && endTenant != null ) {
    		// The spinner is looked up in the activity's view tree, not this fragment's. Its
    		// position is both the route number in the URL and the key for the label, and
    		// positions past 2 leave the label empty. Example: position 1, start server id 12 and
    		// end server id 34 give a URL ending in "/1/12/34" and the label " by Escalator".
    		Spinner spinner = (Spinner) getActivity().findViewById(R.id.routespinner);
    		int route = spinner.getSelectedItemPosition();
			String routetype = "";
    		Log.e("Dirs", "Spinner = "+route);
    		switch (route) {
			case 0: routetype = " by Fastest Route"; break;
			case 1: routetype = " by Escalator"; break;
			case 2: routetype = " by Lift"; break;
			}
    		String url = "http://www.shopping-centre.example/mplain/directory/direction/2/" + route + "/" + startTenant.getZSERVER_ID() + "/" + endTenant.getZSERVER_ID();
            Log.e("Dirs", "Routing begins... for " + url);
            DirsWebViewFragment webviewf = new DirsWebViewFragment();
            String subts = "From " + startTenant.getZTITLE() + " to " + endTenant.getZTITLE();
			// Passed to the web view as its fourth init argument, e.g. "There is no accessible
			// route to X by Lift" for position 2.
			String noroute = "There is no accessible route to " + endTenant.getZTITLE() + routetype;
			
            //Trigger opening of webview with route here
            webviewf.init(url, "Directions", subts, noroute);
            webviewf.setTitle("Direction");
			mActivity.pushFragments(AppConstants.TAB_E, webviewf, true, true);
    	}
    	else Log.e("Dirs", "Both tenants must be present!");
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        try{
            Log.d("Dirs","Activity Created");
            // Only non-null tenants are copied, so a choice already in the fields is never cleared
            // here; an exception is printed and leaves the fields unchanged.
            if(mActivity.getStartTenant()!=null){
                startTenant = mActivity.getStartTenant();
                Log.d("Dirs","start =" + mActivity.getStartTenant().getZTITLE());

            }
            if(mActivity.getEndTenant()!=null){
                endTenant = mActivity.getEndTenant();
                Log.d("Dirs","end =" + mActivity.getEndTenant().getZTITLE());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
    @Override
    public void onResume() {
        // Button text is the title, two spaces, "#" and the unit number.
        if(startTenant!=null) ((TextView)getActivity().findViewById(R.id.btnStart)).setText(startTenant.getZTITLE() + "  #" +
                startTenant.getZUNIT());
        if(endTenant!=null)((TextView)getActivity().findViewById(R.id.btnEnd)).setText(endTenant.getZTITLE() + "  #" +
                endTenant.getZUNIT());
        super.onResume();
    }
    @Override
    public void onStop() {
    	Log.d("dirs", "Clearing tenants");
        // Only the activity's copies are cleared; this fragment's fields keep their values until
        // onAttach or onActivityCreated finds new non-null tenants.
        mActivity.setStartTenant(null);
        mActivity.setEndTenant(null);

        super.onStop();
    }
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            Log.d("Dirs","Fragment Attached...");
            // This is the same copy as in onActivityCreated, done as soon as the fragment
            // attaches.
            if(mActivity.getStartTenant()!=null){
                startTenant = mActivity.getStartTenant();
            	Log.d("Dirs","start =" + mActivity.getStartTenant().getZTITLE());
            }
            if(mActivity.getEndTenant()!=null){
                endTenant = mActivity.getEndTenant();
                Log.d("Dirs","end =" + mActivity.getEndTenant().getZTITLE());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	}
	
}
