/*
 * Builds the first screen of tab A: a list of web-file entries read from DB, drawn over a
 * background chosen by screen orientation and by app settings. onCreateView and
 * onConfigurationChanged both inflate the portrait or landscape layout, point lv at its list, fill
 * it through initList and then set the background with setLayoutBG. On a configuration change, the
 * new tree replaces the children of the existing root view rather than recreating the fragment.
 * Tapping a row pushes a nofaveWebViewFragment for "webpage" and "webpagelocal" types, or a
 * MoreFragment for any other type, onto tab A. The row list is static, so every instance of this
 * fragment shares it and refills it.
 */
package com.lorvebex.marinasquareapp.tabA;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.base.MyApp;
import com.lorvebex.marinasquareapp.base.Utils;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Zwebfiles;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppTabAFirstFragment extends BaseFragment{
	DB repo;
	private ListView lv;
	DisplayImageOptions.Builder op;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * initList clears and refills this list on each call, and the adapter is built on this same
	 * list object, so the static list always holds the rows of the latest load.
	 */
	private final static List<Zwebfiles> webList = new ArrayList<Zwebfiles>();
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	
	//-----------------------------------
	// Fragment Override Route 
	//-----------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try{
			// is the current config landscape. if so swap the views
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				view = inflater.inflate(R.layout.msq_fragment_land, container, false);
			}else {
				view = inflater.inflate(R.layout.msq_fragment, container, false);
			} 
			// lv must be assigned before initList, because initList sets the adapter and click
			// listener on it.
			lv = (ListView) view.findViewById(R.id.mlist);
			initList();	
			// setLayoutBG looks up frag_layout or sub_layout inside this view, so it can only run
			// after inflation succeeds.
			setLayoutBG(view);
		} catch (InflateException e) {
			// Inflation failures are ignored; the view stays as far as it got
		} 
		
		return view;
	}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    View newView;

	    // check if Config has Landscape for our layout
	    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        newView = View.inflate(this.getActivity(), R.layout.msq_fragment_land, null);
	    } else {
	        newView = View.inflate(this.getActivity(), R.layout.msq_fragment, null);
	    }

	    // grab the rootview on any version of the layout
	    ViewGroup rootView = (ViewGroup) getView();
	    // lv is repointed to the list in the new tree before initList, so the adapter and click
	    // handler attach to the list that will actually be shown.
	    lv = (ListView) newView.findViewById(R.id.mlist);
	    initList();
	    
	    setLayoutBG(newView);
	    
	    // Old children are removed before adding the new tree; otherwise both layouts would stack
	    // inside the root.
	    rootView.removeAllViews();
	    rootView.addView(newView);
	    
	    
	    Log.d("MSG", "Layout changed");
	}

	/**
	 * Starts from default_bg_568 and replaces it only when settings exist and a cached file with
	 * the chosen image's name decodes to a bitmap.
	 */
	private void setLayoutBG(View view) {
		Drawable d = null;
		d = this.getResources().getDrawable(R.drawable.default_bg_568);
		try{
			Date dateNow = new Date();		
			if(MyApp.AppSettings != null){
				Date splashDate = Utils.stringToDate(MyApp.AppSettings.settings.__splashImageEndDate);
				Uri u;
				// Before the splash end date the splash image is used, on or after it the default
				// splash; for example, an end date of tomorrow makes before() true and picks
				// __splashImage.
				if(dateNow.before(splashDate)){
					//Show splash
					u = Uri.parse(MyApp.AppSettings.settings.__splashImage);				
				}else{
					//Default back to the default splash
					u = Uri.parse(MyApp.AppSettings.settings.__defaultsplashImage);	
				}	
				//Get from local cache directory
				String path = getActivity().getApplicationContext().getFilesDir().toString(); 
				// Only the last path segment of the image URI is used, and it is looked up in the
				// app's files directory; for example, a URI ending in "img/bg.png" is read from
				// "<filesDir>/bg.png".
				File f = new File(""+u);
		        String fileName = f.getName();
		        if(fileName != null && !fileName.equals("")){
					Bitmap bMap = BitmapFactory.decodeFile(path+ "/"+ fileName);
					// decodeFile returns null for a missing or undecodable file, in which case d
					// keeps the default background.
					if(bMap != null){
						d = new BitmapDrawable(bMap);
					}
		        }
			}else{
				d = this.getResources().getDrawable(R.drawable.default_bg_568);	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
		
		/* set landscape image */
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("TabA", "using landscape image");
			d = this.getResources().getDrawable(R.drawable.default_land_splash);
			
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.sub_layout);
			layout.setBackgroundDrawable(d);
		}else{
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.frag_layout);
			layout.setBackgroundDrawable(d);
		}
	}
	
	private void initList() {
		// A new DB is created on every call; getAllTab1 supplies the rows for this tab.
		repo = new DB(getActivity());
		webList.clear();
		webList.addAll(repo.ZWebfiles.getAllTab1());
		Log.d("MSQ", "Webfiles = "+webList.size());
		MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getActivity(), webList);
		
		
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Zwebfiles item = (Zwebfiles) lv.getItemAtPosition(position);
				
				// The type is lowercased before comparing, so "WebPage" and "webpage" both open
				// the web view.
				if(item.getZTYPE_FIELD().toLowerCase().equals("webpage") || item.getZTYPE_FIELD().toLowerCase().equals("webpagelocal")){
					nofaveWebViewFragment webviewf = new nofaveWebViewFragment();
					webviewf.init(item.getZSOURCE(),item.getZNAME());				
					mActivity.pushFragments(AppConstants.TAB_A, webviewf, true, true);
				}else{
					Bundle bundle=new Bundle();
					// MoreFragment reads "viewType" and "viewTitle" from these arguments in its
					// onCreateView; the type is passed lowercased.
					bundle.putString("viewType", item.getZTYPE_FIELD().toLowerCase());
					bundle.putString("viewTitle", item.getZNAME());
					
					MoreFragment fragobj= new MoreFragment();
					
					//Set title
					fragobj.setTitle(item.getZNAME());
					
					fragobj.setArguments(bundle);
					mActivity.pushFragments(AppConstants.TAB_A, fragobj, true, true);
				}
					
				
			}
		});
	}

	/**
	 * Inflates a new row on every getView call without reusing convertView, and shows only each
	 * entry's name.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<Zwebfiles> {
		private final Context context;
		private List<Zwebfiles> values= new ArrayList<Zwebfiles>();

		public MySimpleArrayAdapter(Context context, List<Zwebfiles> weblist) {
			super(context, R.layout.msq_listitem, weblist);
			this.context = context;	
			values = weblist;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.msq_listitem, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.msq_listitem_textview);
			textView.setText(getItem(position).getZNAME());
			return rowView;
		}
		  
		@Override
		public Zwebfiles getItem(int position) {
			// values is the same list handed to the superclass, so getItem and the superclass
			// count agree.
			return values.get(position);
		}	
	}	
}
