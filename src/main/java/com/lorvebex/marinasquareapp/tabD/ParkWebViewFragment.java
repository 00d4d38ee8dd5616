/*
 * Shows parking directions in a WebView that loads the URL given through init, with JavaScript on
 * and a bridge object the page calls back into. A loading dialog covers the page until it reports
 * full progress; cancelling the dialog stops the load and goes back. When the page sends its step
 * list through the five-argument fireEvent, the instructions, levels and count are stored and step
 * 1 is shown in the tooltip views, or a no-route dialog appears if there are no steps. Prev and
 * Next then move current_step between 1 and the step count, update the tooltips and ask the page
 * to draw that step.
 */
package com.lorvebex.marinasquareapp.tabD;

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

public class ParkWebViewFragment extends BaseFragment {

    private WebView wv;
    private String currentURL;
    ProgressDialog pd;
    private String svcTitle;
    private String subTitle;
    private String noroute;
    ImageButton btnPrev;
    ImageButton btnNext;
    private TextView tooltip;
    private TextView tooltip_level;
    private TextView tooltip_steps;
    Animation animation;

    /**
     * instructions and levels are parallel arrays, and current_step counts from 1, so step n reads
     * index n-1. Both counters stay 0 until the page reports its steps, so Prev and Next do
     * nothing before then.
     */
    String[] instructions=null;
    String[] levels=null;
    int no_of_steps=0,current_step=0;

    public void init(String url,String title){
        currentURL = url;
        svcTitle = title;
    }
    /**
     * An init overload must run before the view is created, because onCreateView reads these
     * fields. This form also sets the subtitle and the message shown when the page finds no route.
     */
    public void init(String url, String title, String sub,String noroute){
        currentURL = url;
        svcTitle = title;
        subTitle = sub;
        this.noroute = noroute;
    }
    public void init(String url){
        currentURL = url;
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    public void onDetach() {
        super.onDetach();
        // Removes the WebView's child views when the fragment detaches.
        if (wv != null) wv.removeAllViews();
    }
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("MSQ", "Dirs WEbview onCreateView");

        View view = inflater.inflate(R.layout.dirs_web_layout, container, false);

        // Fades from fully visible to transparent over 500 ms and back, repeating endlessly, so
        // the Next button blinks.
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        btnPrev = (ImageButton) view.findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBtnPrevClicked();
            }
        });
        btnNext = (ImageButton) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBtnNextClicked();
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.dirwebView_main_title);
        tv.setText(svcTitle);

        TextView ts = (TextView) view.findViewById(R.id.dirwebView_sub_title);
        ts.setText(subTitle);

        tooltip = (TextView)view.findViewById(R.id.dirsTooltip);
        tooltip_level = (TextView)view.findViewById(R.id.dirsTooltip_level);
        tooltip_steps = (TextView)view.findViewById(R.id.dirsTooltip_steps);

        // With no URL set, the WebView is not set up and nothing loads.
        if (currentURL != null) {
            Log.d("MSQ", "Current URL ["+ currentURL + "]");
            wv = (WebView) view.findViewById(R.id.dirwebPage);
            final ProgressBar Pbar = (ProgressBar) view.findViewById(R.id.dirprogressBar1);
            Pbar.setVisibility(View.GONE);
            pd = new ProgressDialog(getActivity());
            pd.setTitle(null);
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.setCanceledOnTouchOutside(false);

            // Cancelling the loading dialog stops the page load and leaves this screen through the
            // activity's back handling.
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
            // Exposes JavaScriptInterface to page script as the object named Android; the page
            // calls its fireEvent methods to report steps and actions.
            wv.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");
            wv.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // The WebView reports progress from 0 to 100; at 100 the loading dialog is
                    // dismissed.
                    pd.setProgress(progress * 100);
                    if (progress == 100) {
                        pd.dismiss();
                    }
                }
            });

            wv.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    try {
                        wv.stopLoading();
                        wv.freeMemory();
                        // Replaces the failed page with a blank one and shows the error
                        // description as a toast.
                        wv.loadUrl("about:blank");

                        Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("TabAWebview", e.getMessage());
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets links load inside this WebView instead of being handed
                    // to another app.
                    return false;
                }


            });

            wv.loadUrl(currentURL);
            pd.show();
        }

        return view;
    }

    public void onStop(){
        super.onStop();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void updateUrl(String url){
        Log.d("MSQ", "Update URL [" + url + "] - View [" + getView() +"]");

        // Called for the page's tenantmap event, with the value appended to a fixed base path. The
        // WebView is fetched through getView, so the fragment's view must exist.
        currentURL = "https://www.mall.example/m/directory/androidclean2//2/" +url;
        WebView wv = (WebView) getView().findViewById(R.id.dirwebPage);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(currentURL);
    }
    // The current step's level; negative levels are basements, "-1" shows as "Basement 1".
    private void showStepLevel() {
        // For example, level "2" shows as "Level 2" and "-2" becomes "Basement 2". levels must
        // have at least current_step entries.
        tooltip_level.setText("Level " + levels[current_step-1]);

        if (tooltip_level.getText().toString().startsWith("Level -")) {
            tooltip_level.setText(tooltip_level.getText().toString().replace("Level -","Basement "));
        }
    }

    public void onBtnPrevClicked() {

        Log.d("dirs", "Prev clicked");

        // With 3 steps at step 2, Prev moves to step 1, hides Prev, shows a blinking Next, sets
        // the counter to 1/3 and asks the page to draw step 1 through AndroidshowStep.
        if (current_step>1) {
            current_step--;
            if (current_step == 1) {
                btnPrev.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setAnimation(animation);
            } else {
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setAnimation(animation);
            }
            String tooltext = instructions[current_step-1];
            showStepLevel();

            tooltip.setText(tooltext);
            tooltip_steps.setText(current_step+"/"+no_of_steps);
            wv.loadUrl("javascript:AndroidshowStep("+current_step+",0,0)");
        }
    }

    public void onBtnNextClicked() {
        Log.d("dirs", "Next clicked");

        // At step 2 of 3, Next moves to step 3, hides Next, stops its blinking and sets the
        // counter to 3/3.
        if (current_step<no_of_steps) {
            current_step++;
            if (current_step==no_of_steps) {
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                btnNext.clearAnimation();
            }
            else {
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setAnimation(animation);
            }

            String tooltext = instructions[current_step-1];
            showStepLevel();

            tooltip.setText(tooltext);
            tooltip_steps.setText(current_step + "/" + no_of_steps);
            wv.loadUrl("javascript:AndroidshowStep(" + current_step + ",0,0)");
        }
    }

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
         * Bridge calls do not arrive on the UI thread, so tenantmap passes updateUrl to
         * runOnUiThread. phoneclick opens the dialer with value as the number, website opens value
         * in a browser, and other actions are ignored.
         */
        @JavascriptInterface
        public void fireEvent(String action, String value, String third){
            if(action.equalsIgnoreCase("phoneclick")){
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+value)));
            }else if(action.equalsIgnoreCase("tenantmap")){
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        updateUrl(value);
                    }
                });
            }else if(action.equalsIgnoreCase("website"))
            {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(value));
                startActivity(browserIntent);


            }
        }

        /**
         * Logs the action, the value and the third argument, and does nothing more.
         */
        public void fireEvent(String action, String value, String third, String fourth){
            Log.d("webviewDIRS",action+" "+value+" "+third);
        }

        @JavascriptInterface
        public void fireEvent(final String action, final String stepTexts, final String stepLevels, final String fourth, final int stepCount){
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("webviewDIRS",action+"\n "+stepTexts+"\n "+stepLevels+"\n "+fourth+"\n "+stepCount);
                    instructions=stepTexts.split("\\|\\|");
                    levels=stepLevels.split("\\|\\|");
                    no_of_steps=stepCount;
                    // Each report starts again at step 1. A count of zero or less shows the
                    // no-route message, and its OK button pops this fragment.
                    current_step=1;
                    if (no_of_steps<=0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(noroute)
                                .setTitle("No route found")
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                mActivity.popFragments();
                                            }
                                        }
                                );

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        String tooltext = instructions[current_step-1];
                        showStepLevel();
                        tooltip.setText(tooltext);
                        tooltip_steps.setText(current_step + "/" + no_of_steps);

                        if (current_step == 1) {
                            btnPrev.setVisibility(View.INVISIBLE);
                            btnNext.setVisibility(View.VISIBLE);
                            // Next blinks only when there is a later step to move to.
                            if (no_of_steps>1)btnNext.setAnimation(animation);
                        }
                    }
                }
            });

        }
    }
}
