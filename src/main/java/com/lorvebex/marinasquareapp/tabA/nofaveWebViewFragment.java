/*
 * Shows one web page in a WebView under a title, with a cancelable loading dialog and a JavaScript
 * bridge exposed to the page as "Android". Callers must call init before the fragment is created:
 * onCreate hands svcTitle to BaseFragment, and onCreateView loads currentURL, showing only the
 * title when it is null. Links load inside the same view, except tel: links, which open the
 * dialer. Bridge calls act only while the loaded page's host matches currentURL. They can load
 * another URL in place, open one externally, or push a MoreFragment.
 */
package com.lorvebex.marinasquareapp.tabA;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.base.Utils;

public class nofaveWebViewFragment extends BaseFragment{

	private String currentURL;
	private WebView wv;
	/**
	 * Volatile because onPageStarted writes it on the UI thread, while the WebView calls bridge
	 * methods on a different thread that reads it.
	 */
	private volatile String pageUrl;
	private String svcTitle;
	ProgressDialog pd;
	
	
	public void init(String URL,String SWebTitle){
		currentURL = URL;
		svcTitle = SWebTitle;
	}
	public void init(String URL){
		currentURL = URL;
	}
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A BaseFragment overload that also receives the title, so init must already have set
		// svcTitle.
		super.onCreate(savedInstanceState, svcTitle);
		
		
	}
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("MSQ", "URLwebview onCreateView");
		
		View v = inflater.inflate(R.layout.web_layout_nofave, container, false); 
		TextView tv = (TextView) v.findViewById(R.id.webView_main_title);
		tv.setText(svcTitle);
		if(currentURL != null){
			Log.d("MSQ", "Current URL ["+currentURL+"]");
			wv = (WebView) v.findViewById(R.id.webPage);
			wv.stopLoading();
			wv.freeMemory();
			final ProgressBar progressWebView = (ProgressBar) v.findViewById(R.id.progressBar1);
			
			wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			wv.getSettings().setJavaScriptEnabled(true);
			// The inline progress bar is hidden; progress is shown through the dialog instead.
			progressWebView.setVisibility(View.GONE);
			
			pd = new ProgressDialog(getActivity());
			pd.setTitle(null);
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false);
			// Cancelling the dialog with back stops the load and leaves this screen through the
			// activity's back handling; touching outside does not cancel it.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					wv.stopLoading();
					mActivity.onBackPressed();
					
				}
			});
			
			wv.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");
		
			wv.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					//Dismiss the loading dialog once the page is loaded
					pd.setProgress(progress * 100);
					// The dialog closes only when progress reaches 100.
					if(progress==100){
						pd.dismiss();
					}
				}
			  });

			  wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The bridge answers only while this page is on the host currentURL names.
					pageUrl = url;
					super.onPageStarted(view, url, favicon);
				}
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a load error the view stops, shows a blank page and toasts the error
					// description; any exception while doing so is only logged.
					try{
						wv.stopLoading();
						wv.freeMemory();
						wv.loadUrl("about:blank");
						Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
					}   
					catch(Exception e){
						Log.e("TabAWebview", e.getMessage());
					}
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) { 
					//Phone links open the dialer, everything else loads in this view
					if (url.startsWith("tel:")) {     
					       Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					       startActivity(intent);
					} else {
						Log.d("MSQ", "Handling URL");
						view.stopLoading();
						view.freeMemory();
						view.loadUrl(url);
					}
					// Returning true stops the WebView from handling the URL itself; the else
					// branch has already called loadUrl on it explicitly.
					return true;
				}
			  });
			  	wv.loadUrl(currentURL);
			  	// The dialog is shown right after the load starts and is dismissed by
			  	// onProgressChanged.
			  	pd.show();
		}
			
			return v;	
	}
    
	@SuppressLint("SetJavaScriptEnabled")
	public void updateUrl(String url){
		Log.d("MSQ","Update URL ["+url+"] - View ["+this.getView()+"]");
		currentURL = "https://www.shopcentre.example/m/directory/androidclean2//2/"+url;
		
		WebView wv = (WebView) this.getView().findViewById(R.id.webPage);
		
		wv.loadUrl(currentURL);
	}
	
	public class JavaScriptInterface {
		Context mContext;
		
		JavaScriptInterface(Context c) {
			mContext = c;
		}
		
	    @SuppressWarnings("unused")
	    @JavascriptInterface
		public void fireEvent(String action, String param){			
			// Calls from a page on another host return without doing anything.
			if (!Utils.sameHost(pageUrl, currentURL)) return;
			if(action.equalsIgnoreCase("website")){
				// The WebView must be touched on the UI thread, so the in-place load and the
				// dialog are posted there; a "websitexternal" action instead hands param to any
				// app handling ACTION_VIEW, and other actions are ignored.
				mActivity.runOnUiThread(new Runnable(){
				    public void run(){
						wv.stopLoading();
						wv.freeMemory();
						wv.loadUrl(param);
						pd.show();
				    }
				});
			}else if(action.equalsIgnoreCase("websitexternal")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
				startActivity(intent);
			}
		}	
	    		
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void fireEvent(String viewType, String viewTitle, String viewID, String orderID){
			if (!Utils.sameHost(pageUrl, currentURL)) return;
			
			// The known types get display titles, and an unknown type gets an empty title; the
			// type is lowercased for MoreFragment, which then picks its list and banner from it.
			mActivity.runOnUiThread(new Runnable(){
			    public void run(){
			    	String ftTitle = "";
					if(viewType.toLowerCase().equals("mallpromotion")){
						ftTitle = "Mall Promotions";
					}else if(viewType.toLowerCase().equals("tenantoffer")){
						ftTitle = "Store Offers";
					}else if(viewType.toLowerCase().equals("event")){
						ftTitle = "Events";
					}else if(viewType.toLowerCase().equals("whatsnew")){
						ftTitle = "What's New";
					}			
					Bundle bundle=new Bundle();
					bundle.putString("viewType", viewType.toLowerCase());
					bundle.putString("viewTitle", ftTitle);
					
					MoreFragment fragobj= new MoreFragment();
					fragobj.setArguments(bundle);
					mActivity.pushFragments(AppConstants.TAB_A, fragobj, true, true);
			    }
			});			
			
		}

	}

}
