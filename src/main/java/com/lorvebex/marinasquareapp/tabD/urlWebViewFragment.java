/*
 * Shows one promotion's web page inside a WebView and lets the user mark that promotion as a
 * favourite. Callers must call init with the URL, title and promotion before the view is built.
 * onCreateView then wires the favourite toggle to save through the DB made in onCreate, loads the
 * URL behind a cancellable loading dialog, and keeps clicked links inside the same WebView. Page
 * scripts reach JavaScriptInterface under the name "Android", and its share events run only while
 * the page in pageUrl shares a host with currentURL, which updateUrl can later change.
 */
package com.lorvebex.marinasquareapp.tabD;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

	private WebView wv;
	private String currentURL;
	/**
	 * Written on the UI thread by onPageStarted and read by fireEvent, which WebView calls on its
	 * own bridge thread, so volatile makes the latest page URL visible there.
	 */
	private volatile String pageUrl;
	private ToggleButton btnToggle;
	private Zpromotions zpromo;
	private String svcTitle;
	
	ProgressDialog pd;
	DB repo;

	public void init(String url, String title, Zpromotions zp) {
		this.currentURL = url;
		svcTitle = title;
		zpromo = zp;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the toggle listener has a store to save into once the
		// view exists.
		repo = new DB(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("MSQ", "URLwebview onCreateView");

		View v = inflater.inflate(R.layout.web_layout, container, false);

		TextView tv = (TextView) v.findViewById(R.id.webView_main_title);
		tv.setText(svcTitle);

		TextView ts = (TextView) v.findViewById(R.id.dirwebView_sub_title);
		ts.setVisibility(View.GONE);

		ToggleButton btnToggle = (ToggleButton) v.findViewById(R.id.toggleButton);
		// Recreated by the system without init: there is no promotion to show.
		if (zpromo == null) return v;
    	btnToggle.setChecked(zpromo.getZFAVOURITE());

		// Each change is saved at once, so the favourite flag persists with no separate save step
		// when leaving the screen.
		btnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 zpromo.setZFAVOURITE(isChecked);
				 zpromo.save(repo);
			}
		});

		if(currentURL!= null){
			Log.d("MSQ", "Current URL [" + this.currentURL +"]");	
			this.wv = (WebView) v.findViewById(R.id.webPage);

			wv.stopLoading();
			wv.freeMemory();

			ProgressBar progressWebView = (ProgressBar) v
					.findViewById(R.id.progressBar1);
			progressWebView.setVisibility(View.GONE);

			// The dialog covers the page while it loads; cancelling it with back stops the load
			// and leaves through the activity's back handling, and touches outside it are ignored.
			pd = new ProgressDialog(getActivity());
			pd.setTitle(null);
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					wv.stopLoading();
					mActivity.onBackPressed();
				}
			});

			wv.getSettings().setJavaScriptEnabled(true);
			// Exposes the inner class to page scripts as window.Android; only its methods marked
			// @JavascriptInterface can be called from the page.
			this.wv.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");

			wv.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {
					pd.setProgress(progress * 100);
					// WebView reports progress from 0 to 100, so the dialog closes only once the
					// page reports a full load.
					if (progress == 100) {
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

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					try {

						// On a load error the page is swapped for a blank one and the error text
						// is shown as a toast; any exception thrown here is only logged.
						wv.stopLoading();
						wv.freeMemory();
						wv.loadUrl("about:blank");
						Toast.makeText(getActivity(), description,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Log.e("TabAWebview", e.getMessage());
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// check if the link is for a phone
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
					} else {
						Log.d("MSQ", "Handling ");
						view.stopLoading();
						view.freeMemory();

						view.loadUrl(url);
					}

					return true;
				}
			});

			wv.loadUrl(currentURL);
			pd.show();	
		}
		return v;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void updateUrl(String url){
		Log.d("MSQ", "Update URL [" + url + "] - View [" + getView() + "]");
		currentURL = "https://www.shopping-centre.example/m/directory/androidclean2//2/" + url;

		WebView wv = (WebView) getView().findViewById(R.id.webPage);

		wv.loadUrl(currentURL);
		
	}
	
	/**
	 * Instantiate the interface and set the context
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * Show a toast with the given text
		 */
		@JavascriptInterface
		public String showToast(String toast) {
			// Echoes the same text back to the calling script as the return value.
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();

			return toast;
		}

		@JavascriptInterface
		public void fireEvent(String target, String text) {
			// The target is matched case-insensitively against "FB" and "twitter", and any other
			// value does nothing; both routes send the text as a plain-text ACTION_SEND.
			if (!Utils.sameHost(pageUrl, currentURL)) return;
			if (target.equalsIgnoreCase("FB")) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

				// See if official Facebook app is found
				boolean facebookAppFound = false;
				List<ResolveInfo> matches = mContext.getPackageManager()
						.queryIntentActivities(shareIntent, 0);
				// Takes the first matching activity whose class name contains this text and starts
				// it directly in a new task; if none matches, the chooser below lets the user pick
				// any app that accepts plain text.
				for (ResolveInfo info : matches) {
					if (info.activityInfo.name.contains("facebook.katana")) {
						ActivityInfo activity = info.activityInfo;
						ComponentName name = new ComponentName(
								activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						mContext.startActivity(shareIntent);
						facebookAppFound = true;
						break;
					}
				}

				// As fallback, show the share chooser
				if (!facebookAppFound) {
					Intent intent = Intent.createChooser(shareIntent, "Share via");
					startActivity(intent);
				}

			} else if (target.equalsIgnoreCase("twitter")) {

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

				boolean twitterAppFound = false;
				List<ResolveInfo> matches = mContext.getPackageManager()
						.queryIntentActivities(shareIntent, 0);
				for (ResolveInfo info : matches) {
					// Unlike the branch above, this one needs an exact class-name match rather
					// than a substring.
					if ("com.twitter.android.PostActivity".equals(info.activityInfo.name)) {
						ActivityInfo activity = info.activityInfo;
						ComponentName name = new ComponentName(
								activity.applicationInfo.packageName, activity.name);

						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);

						mContext.startActivity(shareIntent);
						twitterAppFound = true;
						break;
					}
				}

				// As fallback, show the share chooser
				if (!twitterAppFound) {
					Intent intent = Intent.createChooser(shareIntent, "Share via");
					startActivity(intent);
				}
			}

		}

		public void fireEvent(String eventName, String eventDate, String eventImageUrl,
				String eventDescription) {
			// Only logs the name, date and image URL; the description is not used.
			Log.d("webviewDIRS", eventName + " " + eventDate + " " + eventImageUrl);
		}
	}
}
