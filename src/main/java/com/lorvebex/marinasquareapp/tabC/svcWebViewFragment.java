/*
 * Shows one web page with a title bar, with JavaScript on and a cancelable progress dialog.
 * Callers must call init before the view is created, because onCreateView reads currentURL and
 * svcTitle. If the URL is null, only the title is shown and the web view is never set up or
 * loaded. Progress callbacks close the dialog when loading reaches 100. Cancelling the dialog
 * stops the load and goes back, and a load error blanks the page and shows the error text in a
 * toast. updateUrl can later load a new page into the same layout.
 */
package com.lorvebex.marinasquareapp.tabC;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;

public class svcWebViewFragment extends BaseFragment {
	private ProgressDialog pd;
	private WebView wv;
	/**
	 * Only stores the values; they take effect when onCreateView runs, so this must come before
	 * the fragment's view is created.
	 */
	public void init(String url, String title) {
		currentURL = url;
		svcTitle = title;
	}

	private String currentURL;
	private String svcTitle;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("MSQ", "svc URLwebview onCreateView");
		View v = inflater.inflate(R.layout.svc_web_layout, container, false);
		TextView tv = (TextView) v.findViewById(R.id.svc_webView_main_title);
		tv.setText(svcTitle);
		if (currentURL != null) {
			Log.d("MSQ", "svc Current URL [" + currentURL + "]");

			wv = (WebView) v.findViewById(R.id.svc_webPage);
			ProgressBar pb = (ProgressBar) v.findViewById(R.id.svc_progressBar1);
			// The inline progress bar is hidden because the progress dialog shows loading instead.
			pb.setVisibility(View.GONE);
			// Stops any load in progress and frees memory before new settings and clients are
			// applied.
			wv.stopLoading();
			wv.freeMemory();
			wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings()
					.setCacheMode(WebSettings.LOAD_DEFAULT);
			pd = new ProgressDialog(getActivity());
			pd.setTitle(null);
			pd.setMessage("Loading...");
			// The back key can cancel the dialog but a touch outside cannot; cancelling stops the
			// load and pops this screen.
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					wv.stopLoading();
					mActivity.onBackPressed();
				}
			});
			wv.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					pd.setProgress(progress * 100);
					// The dialog closes only when progress reaches 100; below that it stays open.
					if (progress == 100) {
						pd.dismiss();
					}
				}
			});
			wv.setWebViewClient(new WebViewClient() {

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					try {
						wv.stopLoading();
						wv.freeMemory();
						// Replaces the failed page with a blank one before the error description
						// is shown in a toast.
						wv.loadUrl("about:blank");
						Toast.makeText(getActivity(), description,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Log.e("TabAWebview", e.getMessage());
					}
				}

				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Returning false keeps every link inside this WebView instead of passing it
					// to another app.
					return false;
				}
	
			});
			wv.loadUrl(currentURL);
			// Shown after loading starts; the progress callback dismisses it at 100.
			pd.show();
		}
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Needs the fragment's view to exist, because getView() is dereferenced. The page loaded is
	 * the full address built from newURL.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void updateUrl(String newURL) {
		Log.d("MSQ","Update URL ["+newURL+"] - View ["+getView()+"]");
		currentURL = "https://www.shoppingmall.example/m/directory/androidclean2//2/"+newURL;
		// Finds the web view through getView() on each call instead of using the wv field.
		WebView wv = (WebView) getView().findViewById(R.id.svc_webPage);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(currentURL);
	}
}
