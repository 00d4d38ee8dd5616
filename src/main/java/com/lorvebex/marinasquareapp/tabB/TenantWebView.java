/*
 * Shows one tenant's directory page in a WebView, with a favourite toggle saved through DB and a
 * JavaScript bridge the page calls to dial, show a map, open a website or set route endpoints.
 * init must be called before the view is built, since onCreateView reads the URL, tenant and
 * subtitle it stores. A cancellable progress dialog covers loading. Links on the page's own host
 * stay in the WebView, and others go to an external app. The map action swaps the page in place
 * and registers this fragment with the activity, and resetTitle reverses its title changes.
 */
package com.lorvebex.marinasquareapp.tabB;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Ztenants;

public class TenantWebView extends BaseFragment {
	private String currentURL	=null;
	private ToggleButton btnToggle;
	TextView txtTitle;
	TextView txtSubTitle;
	private Ztenants ztenant=null;
	private String title;
	private String subTitle;
	DB repo;
	ProgressDialog pd;
	WebView wv;
	public void init(int id, Ztenants zt) {
		// The page address is the fixed directory base followed by the tenant's server id, so id
		// 42 makes the URL end in /42.
		currentURL =  "https://www.mall.example/m/directory/androidclean2/1/" + id ;
		ztenant = zt;
		subTitle = zt.getZTITLE() + ", #"+zt.getZUNIT();
	}
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; such an
	 * instance has had no init call, which onCreateView checks for.
	 */
	public TenantWebView() {}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		repo = new DB(getActivity());
		Log.d("MSQ","TAB B onCreateView");
		View view = inflater.inflate(R.layout.web_layout, container, false);
		txtTitle = (TextView) view.findViewById(R.id.webView_main_title);
		txtSubTitle = (TextView) view.findViewById(R.id.dirwebView_sub_title);
		txtSubTitle.setText(subTitle);
		txtSubTitle.setVisibility(View.GONE);
		
		ToggleButton btnToggle = (ToggleButton) view.findViewById(R.id.toggleButton);
		// Recreated by the system without init: there is no store to show.
		if (ztenant == null) return view;
		// The toggle starts at the stored favourite flag, and each change is written back at once
		// through repo.
		btnToggle.setChecked(ztenant.getZFAVOURITE());
		
		btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ztenant.setZFAVOURITE(isChecked);
				ztenant.save(repo);
			}
    	});
		
		if( null == currentURL ) return view;
		Log.d("MSQ","Current URL ["+currentURL+"]");
		
		final WebView wv 			= (WebView) 	view.findViewById(R.id.webPage);		
		ProgressBar progressWebView = (ProgressBar) view.findViewById(R.id.progressBar1);	
		progressWebView.setVisibility(View.GONE);
		
		// Cancelling the dialog, as by the back key, stops loading and leaves through the
		// activity's back handling; touches outside the dialog do not cancel it.
		pd = new ProgressDialog(getActivity());
		pd.setTitle(null);
        pd.setMessage("Loading...");
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
            	wv.stopLoading();
                mActivity.onBackPressed();
            }
        });
        
		wv.stopLoading();
		wv.freeMemory();
		wv.getSettings().setJavaScriptEnabled(true);
		// Pages reach JavaScriptInterface under the name Android, which needs JavaScript enabled
		// first.
		wv.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");

		wv.setWebChromeClient(new WebChromeClient()
        {
			@Override
			public void onProgressChanged(WebView view, int progress)
            {
                // The dialog closes once the page reports 100 percent.
                pd.setProgress(progress * 100);
                if(progress == 100)
                {
                    pd.dismiss();
                }
            }
		});

	    wv.setWebViewClient(new WebViewClient() 
	    {	
	    	@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)	{
				try 
				{
					wv.stopLoading();
					wv.freeMemory();
					wv.loadUrl("about:blank");
					Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
				} 
				catch (Exception ex) 
				{
					Log.e("TabAWebview", ex.getMessage());
				}
			}
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url){
				// A link whose host matches the tenant page's host, ignoring case, loads in this
				// WebView (false). Any other link goes to an app through ACTION_VIEW, and
				// returning true stops the WebView loading it. When no app can open the link, it
				// is only logged.
				Uri target = Uri.parse(url);
				String host = Uri.parse(currentURL).getHost();
				if (host != null && host.equalsIgnoreCase(target.getHost())) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException ex) {
					Log.e("TabAWebview", "No handler for " + url);
				}
				return true;
	    	}
		});

		// The dialog appears once loading has started, and the progress callback dismisses it at
		// 100.
		wv.loadUrl(currentURL);
		pd.show();

		return view;
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void updateUrl(String url){
		// The WebView is looked up from the current view and then handed to the activity.
		WebView wv = (WebView) getView().findViewById(R.id.webPage);
		wv.loadUrl(url);
		mActivity.setWebView(wv);
	}
	/**
	 * Undoes the titles set by the tenantmap action and clears this fragment's registration with
	 * the activity.
	 */
	public void resetTitle(){
		txtTitle.setText("Store");
		txtSubTitle.setVisibility(View.GONE);
		mActivity.setTWV(null);
	}
    public class JavaScriptInterface {
    	Context mContext;
    	JavaScriptInterface(Context c) {
        	mContext = c;
        }
        
        @JavascriptInterface
        public void fireEvent(final String action, final String value, String third) {
            // JavascriptInterface methods are called off the UI thread, so the widget work and
            // startActivity are posted to it. Action names are compared ignoring case, and unknown
            // actions do nothing.
            mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				if(action.equalsIgnoreCase("phoneclick")){
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value))); 
	            }else if(action.equalsIgnoreCase("tenantmap")){
	             	updateUrl(value);
	             	txtTitle.setText("Level "+ ztenant.getZLEVEL());
	    			txtSubTitle.setText(subTitle);
	    			txtSubTitle.setVisibility(View.VISIBLE); 
	    			mActivity.setTWV(TenantWebView.this);
	            }else if(action.equalsIgnoreCase("website")){
	             	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
	    			startActivity(intent);
				}else if(action.equalsIgnoreCase("starthere")){
					Log.d("Dirs", "setting start");
					mActivity.setStartTenant(ztenant);
					mActivity.setCurrentTabdir();
				}else if(action.equalsIgnoreCase("endhere")){
					Log.d("Dirs", "setting end");
					mActivity.setEndTenant(ztenant);
					mActivity.setCurrentTabdir();
				}
				}
			});
        }
    	
        @JavascriptInterface
        public void fireEvent(String action, String value, String third, String fourth) {
            Log.d("webviewJS",action +" " +value + " " + third);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
			startActivity(intent);
        }
    }
    
}
