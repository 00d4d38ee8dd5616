/*
 * Shows a web page for a promotion in a WebView, with a favourite toggle that saves the
 * promotion's flag through DB. init must set the address, title and promotion before the fragment
 * is created, because onCreate and onCreateView read them. onCreateView wires a cancellable
 * loading dialog, tracks each started page in pageUrl and routes tel: links to the dialer. Page
 * JavaScript reaches JavaScriptInterface as "Android". Its fireEvent shares text to Facebook or
 * Twitter only while pageMatchesStartHost compares the latest page with currentURL and accepts it.
 * updateUrl later swaps in a new address on the live view.
 */
package com.lorvebex.marinasquareapp.tabA;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.base.Utils;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Zpromotions;

import java.util.List;

public class urlWebViewFragment extends BaseFragment {

	/**
	 * Address loaded into the WebView. It is set by init or replaced by updateUrl, and it is the
	 * reference address for pageMatchesStartHost.
	 */
	private String currentURL;
	private String svcTitle;
	
	protected LinearLayout webViewPlaceholder;
	protected WebView webView;
	/**
	 * WebView found in onCreateView. The dialog's cancel listener and the error handler act on
	 * this field rather than on a callback's view.
	 */
	private WebView wv;
	private ProgressDialog pd;
	private Zpromotions zpromo;
	/**
	 * Written in onPageStarted on the UI thread and read by fireEvent, which the WebView calls on
	 * its own background thread. volatile makes the latest address visible there.
	 */
	private volatile String pageUrl;
	DB repo;
	
	private ToggleButton btnToggle;
	
	/**
	 * Must run before the fragment is created: onCreate hands svcTitle to the base class, and
	 * onCreateView reads all three fields. A null zp makes onCreateView return a page showing only
	 * the title.
	 */
	public void init(String url, String title, Zpromotions zp) {
		currentURL = url;
		svcTitle = title;
		zpromo = zp;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes svcTitle to the base class, so the title is whatever init stored, or null if init
		// never ran.
		super.onCreate(savedInstanceState, svcTitle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("MSQ","URLwebview onCreateView");
		
		View v = inflater.inflate(R.layout.web_layout, container, false);
		
    	TextView tv = (TextView)v.findViewById(R.id.webView_main_title);
    	tv.setText(svcTitle);

    	TextView ts = (TextView)v.findViewById(R.id.dirwebView_sub_title);
    	ts.setVisibility(View.GONE);

    	// Created before the null check so the toggle listener below has a DB to save into.
    	repo = new DB(getActivity());
    	ToggleButton btnToggle = (ToggleButton)v.findViewById(R.id.toggleButton);
    	
    	// Recreated by the system without init: there is no promotion to show.
    	if (zpromo == null) return v;
    	// The initial state is set before the listener is attached, so restoring the saved value
    	// does not trigger a save.
    	btnToggle.setChecked(zpromo.getZFAVOURITE());
    	btnToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Every toggle writes the promotion straight back through repo.
            	zpromo.setZFAVOURITE(isChecked);
            	zpromo.save(repo);
            	
            }
        });

 
    	// Without a URL, only the title and the favourite toggle are shown, and no dialog or
    	// clients are set up.
    	if (currentURL != null) { 
    		
			Log.d("MSQ","Current URL ["+currentURL+"]");

			wv = (WebView) v.findViewById(R.id.webPage);
			wv.stopLoading(); 
			wv.freeMemory();

			ProgressBar progressWebView = (ProgressBar) v.findViewById(R.id.progressBar1);
			progressWebView.setVisibility(ProgressBar.GONE);

			wv.getSettings().setJavaScriptEnabled(true);
			// Pages see this object as the global Android, e.g. Android.fireEvent('FB', text) from
			// page script.
			wv.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");

			progressWebView.setVisibility(ProgressBar.GONE);
			pd = new ProgressDialog(getActivity());
			pd.setTitle(null);
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false);
			// The back key cancels the dialog, while outside touches do not. Cancelling stops the
			// load and leaves the screen through the activity's back handling.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					wv.stopLoading();
					mActivity.onBackPressed();
				}
			});
			
			wv.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view,	int progress) {
					pd.setProgress(progress*100);
					// The dialog closes only when progress reaches 100. A load that never
					// completes leaves it up until it is cancelled.
					if (progress == 100) { pd.dismiss(); }
				}
			});

			wv.setWebViewClient(new WebViewClient() {
			      @Override
			      public void onPageStarted(WebView view, String url, Bitmap favicon) {
			           // Records every navigation start, including links loaded by
			           // shouldOverrideUrlLoading, so the host check in fireEvent is made against
			           // the page actually shown.
			           pageUrl = url;
			           super.onPageStarted(view, url, favicon);
			      }

			      // On a load error, the page is replaced with about:blank and the WebView's error
			      // description is shown as a toast. Any exception thrown while doing so is only
			      // logged.
			      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			           try{
			                wv.stopLoading();
			                wv.freeMemory();
			                wv.loadUrl("about:blank");
			                Toast.makeText(getActivity(),description,Toast.LENGTH_SHORT).show();
			           } catch(Exception e) {
			                Log.e("TabAWebview", e.getMessage());
			           }
			      }

			      // tel: links open the dialer with the number filled in, and every other link
			      // loads in this same WebView. Returning true in both cases stops the WebView's
			      // own handling of the link.
			      public boolean shouldOverrideUrlLoading(WebView view, String url)
			      {
			             if (url.startsWith("tel:")){
			              Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
			              startActivity(intent);
			             }else{
			              Log.d("MSQ", "Handling ");
			              view.stopLoading();
			              view.freeMemory();
			              view.loadUrl(url);
			             }
			             return true;
			      }

			});
			
			// The dialog is shown after the load starts, and onProgressChanged dismisses it.
			wv.loadUrl(currentURL);
			pd.show();
		}
    	
    	return v;
	}

 	@SuppressLint("SetJavaScriptEnabled")
	public void updateUrl( String partialUrl ) {
 		
 		Log.d("MSQ","Update URL ["+partialUrl+"] - View ["+getView()+"]");
 		
 		// currentURL takes the prefixed address, which the WebView loads and which becomes the
 		// host and scheme that pageMatchesStartHost compares against. Only valid while the view
 		// exists, since getView() is null otherwise.
 		currentURL = "https://www.mall.example/m/directory/androidclean2//2/" + partialUrl;
 		WebView wv = (WebView) getView().findViewById(R.id.webPage);
 		
 		// If onCreateView returned before configuring the WebView, this load runs without the
 		// dialog, the clients or the JavaScript bridge.
 		wv.loadUrl(currentURL);
 		
 	}

 	/**
 	 * fireEvent acts only when this returns true, i.e. when Utils.sameHost accepts the latest
 	 * started page against currentURL.
 	 */
 	private boolean pageMatchesStartHost() {
 		return Utils.sameHost(pageUrl, currentURL);
 	}

 	/**
 	 * Bridge handed to the WebView. mContext is the activity current when onCreateView ran, and it
 	 * is used for toasts, package queries and launches.
 	 */
 	public class JavaScriptInterface {
 		Context mContext;

 		JavaScriptInterface(Context c) {
 			mContext = c;
 		}

 		public String showToast(String toast) {
 			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
 			return toast;
 		}

 		/**
 		 * Returns without sharing when the current page fails the host check. A target other than
 		 * FB or twitter falls through both branches and does nothing.
 		 */
 		@JavascriptInterface
 		public void fireEvent(String target, String text) {

 			if (!pageMatchesStartHost()) {
 				return;
 			}

 			Intent shareIntent;

 			// target is "FB" or "twitter", in any case, and text is what is shared. Any other target
 			// does nothing.
 			if (target.equalsIgnoreCase("FB"))
 			{
 				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
 				shareIntent.setType("text/plain");
 				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

 				PackageManager pm = mContext.getPackageManager();
 				// Lists every activity that accepts plain-text ACTION_SEND. The text is sent to
 				// the first one whose class name contains facebook.katana, launched directly in a
 				// new task.
 				List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
 				for (final ResolveInfo app : activityList) {
 					if ((app.activityInfo.name).contains("facebook.katana")) {
 						final ActivityInfo activity = app.activityInfo;
 						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
 						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
 						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
 						shareIntent.setComponent(name);
 						mContext.startActivity(shareIntent);
 						return;
 					}
 				}
 				// No Facebook app found, let the user pick one
 				startActivity(Intent.createChooser(shareIntent, "Share via"));  
 				
 				return;
 			}
 			
 			if (target.equalsIgnoreCase("twitter"))
 			{
 				shareIntent = new Intent(android.content.Intent.ACTION_SEND);
 				shareIntent.setType("text/plain");

 				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

 				PackageManager pm = mContext.getPackageManager();
 				List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
 				for (final ResolveInfo app : activityList) {
 					// Unlike the Facebook branch, the activity class name here must match exactly,
 					// not just contain a fragment.
 					if (("com.twitter.android.PostActivity").equals(app.activityInfo.name)) {
 						final ActivityInfo activity = app.activityInfo;
 						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
 						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
 						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
 						shareIntent.setComponent(name);
 						mContext.startActivity(shareIntent);
 						return;
 					}
 				}
 				// No Twitter app found, let the user pick one
 				startActivity(Intent.createChooser(shareIntent, "Share via"));

 			}

 		}
 		
 		public void fireEvent(String eventName, String eventDate,String eventImageUrl, String eventDescription) {
 			Log.d("webviewDIRS",eventName+" "+eventDate+" "+eventImageUrl);
 		}

 	}
 	
}
