/*
 * Shows a page of in-centre directions in a WebView and lets the user step through the route with
 * previous and next buttons. One of the init overloads must set the URL and titles before the view
 * is created. The page calls back through the object registered as "Android", passing step texts
 * and levels joined by "||" plus a step count. Those arrays and the step counters are shared
 * between that callback and the button handlers. Each step change updates the tooltip labels and
 * runs a page script to highlight that step.
 */
package com.lorvebex.marinasquareapp.tabE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;

public class DirsWebViewFragment extends BaseFragment {

	private WebView wv;
	/**
	 * noroute is the message shown in the alert when the page reports no steps for the route.
	 */
	private String currentURL,svcTitle,subTitle,noroute;

	private TextView tooltip, tooltip_level, tooltip_steps;

	String[] instructions = null, levels = null;

	/**
	 * current_step is 1-based; while both counters are zero, before the page reports a route,
	 * neither button handler does anything.
	 */
	int no_of_steps = 0, current_step = 0;

	ProgressDialog pd;
	
	ImageButton btnNext,btnPrev;
	
	/**
	 * Shared blink animation attached to the next button while a later step exists.
	 */
	Animation animation;

	public void init(String currentURL, String title) {
		this.currentURL = currentURL;
		this.svcTitle = title;
	}

	/**
	 * Also sets the subtitle and the no-route message; onCreateView reads these fields, so this
	 * must run before the view is built.
	 */
	public void init(String currentURL, String title, String sub, String noroute) {
		this.currentURL = currentURL;
		this.svcTitle = title;
		this.subTitle = sub;
		this.noroute = noroute;
	}

	public void init(String currentURL) {
		this.currentURL = currentURL;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration myConfig) {
		super.onConfigurationChanged(myConfig);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (wv != null) wv.removeAllViews();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("MSQ", "Dirs WEbview onCreateView");
		View v = inflater.inflate(R.layout.dirs_web_layout, container, false);
		// Fades alpha from 1 to 0 over 500 ms and reverses forever, so the button pulses.
		animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		btnPrev = (ImageButton)v.findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBtnPrevClicked();
			}
			
		});
		btnNext = (ImageButton)v.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBtnNextClicked();
			}
			
		});
		TextView tv = (TextView) v.findViewById(R.id.dirwebView_main_title);
		tv.setText(svcTitle);

		TextView ts = (TextView) v.findViewById(R.id.dirwebView_sub_title);
		ts.setText(subTitle);

		tooltip = (TextView) v.findViewById(R.id.dirsTooltip);
		tooltip_level = (TextView) v.findViewById(R.id.dirsTooltip_level);
		tooltip_steps = (TextView) v.findViewById(R.id.dirsTooltip_steps);

		// With no URL, no WebView setup happens: wv stays null and no progress dialog is created.
		if (currentURL != null) {
			Log.d("MSQ", "Current URL [" + currentURL + "]");

			wv = (WebView) v.findViewById(R.id.dirwebPage);
			ProgressBar progBar = (ProgressBar) v
					.findViewById(R.id.dirprogressBar1);
			// The inline bar is hidden; the modal dialog below shows loading instead.
			progBar.setVisibility(View.GONE);

			pd = new ProgressDialog(getActivity());
			pd.setTitle(null);
			pd.setMessage("Loading...");
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.setCanceledOnTouchOutside(false);
			// Cancelling the dialog (back key only, since outside touches are ignored) stops the
			// load and leaves the screen.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					wv.stopLoading();
					mActivity.onBackPressed();
				}
			});

			wv.stopLoading();
			wv.freeMemory();
			wv.getSettings().setJavaScriptEnabled(true);
			// Exposes JavaScriptInterface to page scripts as the global object "Android".
			wv.addJavascriptInterface(new JavaScriptInterface(getActivity()),
					"Android");

			wv.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {

					// The dialog is dismissed only once progress reaches 100.
					pd.setProgress(progress * 100);
					if (progress == 100)
						pd.dismiss();
				}
			});
			wv.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					try {
						wv.stopLoading();
						wv.freeMemory();
						// On a load error, a blank page replaces the failed one and the error
						// description is shown as a toast.
						wv.loadUrl("about:blank");

						Toast.makeText(getActivity(), description,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Log.e("TabAWebview", e.getMessage());
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false keeps link navigation inside this WebView instead of handing
					// it to another app.
					return false;
				}

			});

			wv.loadUrl(currentURL);
			// The dialog is shown after the load starts and is closed by onProgressChanged.
			pd.show();
		}
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void updateUrl(String url) {

		Log.d("MSQ", "Update URL [" + url + "] - View [" + getView() + "]");

		// The value from the page is appended to a fixed directory base URL, which also becomes
		// currentURL.
		currentURL = "https://shop-centre.example/m/directory/androidclean2//2/"
				+ url;

		// Looks the WebView up again through getView(), so this must only run while the fragment's
		// view exists.
		WebView wv = (WebView) getView().findViewById(R.id.dirwebPage);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(currentURL);
	}

	public void onBtnPrevClicked() {
		Log.d("dirs", "Prev clicked");
		// Step 1 is the floor; e.g. at 2 of 5, one press moves to 1 and hides the previous button.
		if (current_step > 1) {
			current_step--;
			if(current_step == 1){
				btnPrev.setVisibility(View.INVISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				btnNext.setAnimation(animation);
			} else {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				btnNext.setAnimation(animation);
			}
			// The arrays are 0-based while steps count from 1, hence current_step - 1.
			String tooltext = instructions[current_step - 1];

			tooltip_level.setText("Level " + levels[current_step - 1]);
			tooltip.setText(tooltext);
			tooltip_steps.setText(current_step + "/" + no_of_steps);

			// Tells the page which step to draw; at step 3 this runs AndroidshowStep(3,0,0).
			wv.loadUrl("javascript:AndroidshowStep(" + current_step + ",0,0)");
		}
	}

	public void onBtnNextClicked() {
		Log.d("dirs", "Next clicked");
		if (current_step < no_of_steps) {
			current_step++;
			
			// On the last step the next button is hidden and stops blinking; e.g. going from 4 to
			// 5 of 5.
			if(current_step == no_of_steps){
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.INVISIBLE);
				btnNext.clearAnimation();
			} else {
				btnPrev.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				btnNext.setAnimation(animation);
			}

			String tooltext = instructions[current_step - 1];

			tooltip_level.setText("Level " + levels[current_step - 1]);
			tooltip.setText(tooltext);
			tooltip_steps.setText(current_step + "/" + no_of_steps);

			wv.loadUrl("javascript:AndroidshowStep(" + current_step + ",0,0)");
		}
	}

	/**
	 * JavaScript Interface. Web code can access methods in here as long as
	 * they have the @JavascriptInterface annotation.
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

		@JavascriptInterface
		public void fireEvent(String action, String value, String third) {
			// Actions match case-insensitively: phoneclick opens the dialer with value as the
			// number, tenantmap loads a page for value, website opens value as a URL, and any
			// other action is ignored.
			if (action.equalsIgnoreCase("phoneclick")) {
				Intent call_intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + value));
				startActivity(call_intent);

			} else if (action.equalsIgnoreCase("tenantmap")) {
				// updateUrl touches views, so it is posted to the UI thread because bridge calls
				// arrive on a WebView background thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUrl(value);
					}
				});

			} else if (action.equalsIgnoreCase("website")) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(value));
				startActivity(browserIntent);
			}
		}

		/**
		 * This overload has no annotation and only logs its arguments.
		 */
		public void fireEvent(String action, final String value,
				final String third, final String fourth) {
			Log.d("webviewDIRS", action + " " + value + " " + third);
		}

		/**
		 * Receives the route from the page and resets the step state; the work is posted to the UI
		 * thread because it updates views.
		 */
		@JavascriptInterface
		public void fireEvent(final String action, final String stepTexts,
				final String stepLevels, final String fourth, final int stepCount) {

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("webviewDIRS", action + "\n " + stepTexts + "\n " + stepLevels
							+ "\n " + fourth + "\n " + stepCount);
					// The pipes are escaped because split takes a regex; "Turn left||Take lift"
					// gives two entries.
					instructions = stepTexts.split("\\|\\|");
					levels = stepLevels.split("\\|\\|");
					// The count comes from the page, not the array length, so the arrays must hold
					// at least stepCount entries for indexing to stay in range.
					no_of_steps = stepCount;
					// Each new route restarts at the first step.
					current_step = 1;

					if (no_of_steps>0) {
						String tooltext = instructions[current_step - 1];

						tooltip_level.setText("Level "
								+ levels[current_step - 1]);
						tooltip.setText(tooltext);
						tooltip_steps.setText(current_step + "/" + no_of_steps);
						
						if(current_step == 1){
							btnPrev.setVisibility(View.INVISIBLE);
							btnNext.setVisibility(View.VISIBLE);
							// The next button blinks only when there is a step after the first.
							if(no_of_steps > 1){
								btnNext.setAnimation(animation);
							}
						} 
					} else {
						// There are no directional instructions for route, so show warning
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						// A count of zero or less shows the no-route message; OK pops fragments to
						// leave the directions screen.
						builder.setMessage(noroute)
								.setTitle("No route found").setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {

												// User clicked OK button
												mActivity.popFragments();
											}
										});

						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

}
