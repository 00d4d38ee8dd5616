/*
 * Hosts five tabs that all draw into one shared container and keeps a separate fragment stack per
 * tab in mStacks, keyed by the AppConstants tab identifiers. Selecting a tab runs the change
 * listener, which creates that tab's root fragment on the first visit or shows the top of its
 * stack on later visits. Fragments go deeper through pushFragments or addFragments and come back
 * through popFragments. Back presses first let a registered stores-tab web view step back, then
 * ask the top fragment, and only then pop or finish. The activity also reports a screen view and
 * start/stop events to Google Analytics.
 */
package com.lorvebex.marinasquareapp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.models.Ztenants;
import com.lorvebex.marinasquareapp.tabA.AppTabAFirstFragment;
import com.lorvebex.marinasquareapp.tabA.nofaveWebViewFragment;
import com.lorvebex.marinasquareapp.tabB.TabBBaseFragment;
import com.lorvebex.marinasquareapp.tabB.TenantWebView;
import com.lorvebex.marinasquareapp.tabC.SvcListFragment;
import com.lorvebex.marinasquareapp.tabD.ParkBaseFragment;
import com.lorvebex.marinasquareapp.tabE.DirsBaseFragment;

import java.util.HashMap;
import java.util.Stack;

public class AppMainTabActivity extends FragmentActivity {
	/**
	 * Web view a fragment registers through setWebView; onBackPressed lets it go back on the
	 * stores tab and then clears this field.
	 */
	private WebView webView = null;
	private WebView dwebView = null;
	private WebView webViewA = null;
	private TenantWebView twv = null;

	public DirsBaseFragment dirFrag = null;
	/**
	 * Shared slots that fragments read and write through the getters and setters below; the
	 * activity itself never reads them.
	 */
	public Ztenants startTenant = null;
	public Ztenants endTenant = null;
	
	public void setTWV(TenantWebView tw) {
		this.twv = tw;
	}
	
	public void setStartTenant(Ztenants t) {
		this.startTenant = t;
	}
	
	public Ztenants getStartTenant() {
		return this.startTenant;
	}
	
	public void setEndTenant(Ztenants t) {
		this.endTenant = t;
	}
	
	public Ztenants getEndTenant() {
		return this.endTenant;
	}

	public void setWebView(WebView web) {
		this.webView = web;
	}

	public void setWebViewA(WebView web) {
		this.webViewA = web;
	}

	public void setdWebView(WebView web) {
		this.dwebView = web;
	}

	Bundle extras;
	String action=null;
	private TabHost mTabHost;
	/**
	 * One stack per tab identifier: the bottom of each stack is that tab's root and the top is the
	 * fragment shown when the tab is selected.
	 */
	private HashMap<String, Stack<Fragment>> mStacks;
	/**
	 * Tag of the selected tab, set by the listener and by setCurrentTabdir; onBackPressed,
	 * popFragments and onActivityResult all look up its stack.
	 */
	private String mCurrentTab;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// Use fragment layout files as the content view
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above has to run before this call, since Android rejects window
		// features once content is set.
		setContentView(R.layout.app_main_tab_fragment_layout);

		try{
	     // The Action extra is removed and the intent's action cleared so later getIntent() calls
	     // on this instance no longer see it; on any exception the trace is printed and setup
	     // continues with whatever action was read.
	     extras = getIntent().getExtras();
	     if (extras !=null) {
	    	 action = extras.getString("Action");
			 Intent i = getIntent();
			 i.removeExtra("Action");
			 i.setAction(null);
			 this.setIntent(i);
	    	 extras.clear();
	    	 Log.d("appMain","Action received = "+action);
	     }

		}
		catch(Exception err){

			err.printStackTrace();
		}
		// Every stack must exist before the tabs are added, because adding the first tab selects
		// it and fires the listener attached below, which reads mStacks.
		mStacks = new HashMap<String, Stack<Fragment>>();

		mStacks.put(AppConstants.TAB_A, new Stack<Fragment>());
		mStacks.put(AppConstants.TAB_B, new Stack<Fragment>());
		mStacks.put(AppConstants.TAB_C, new Stack<Fragment>());
		mStacks.put(AppConstants.TAB_D, new Stack<Fragment>());
		mStacks.put(AppConstants.TAB_E, new Stack<Fragment>()); // directions tab
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(listener);
		mTabHost.setup();

		initializeTabs();
		mTabHost.getTabWidget().setStripEnabled(false);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// By this point tab A's stack already holds its root fragment, so pushing the news page
		// makes the stack size 2 and Back pops to the root instead of finishing.
		if ((action!=null)&&(action.equalsIgnoreCase("startnews"))) {
			nofaveWebViewFragment webviewf = new nofaveWebViewFragment();
			webviewf.init(AppConstants.newsFeed,	"Latest News");
			this.action = null;
	        pushFragments(AppConstants.TAB_A, webviewf, true, true);
		}

		// start GA code
		EasyTracker easyTracker = EasyTracker.getInstance(this);

		// Set screen name.
		easyTracker.set(Fields.SCREEN_NAME, "Android Home Screen");

		// Send a screen view.
		easyTracker.send(MapBuilder.createAppView().build());
		// end GA code
		
		
	}

	/**
	 * Inflates the tab indicator layout, sets its icon from the drawable resource id and its label
	 * from title.
	 */
	private View createTabView(String title, int id) {
	    View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);
	    ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
	 
	    imageView.setImageDrawable(getResources().getDrawable(id));
	    TextView tv = (TextView) view.findViewById(R.id.tab_text);
	    tv.setText(title);
	    return view;
	}
	
	/**
	 * Adds the five tabs in the fixed order A to E, giving indices 0 to 4, which setCurrentTab
	 * callers and setCurrentTabdir's index 4 rely on. Each factory returns the shared
	 * realtabcontent view, because the visible content is swapped in by fragment transactions, not
	 * by TabHost.
	 */
	public void initializeTabs() {

		TabHost.TabSpec spec;

		//
		// Tab 1
		//
		// Our tab content needs to be a tabcontentfactory that returns a
		// dummy view since the real tab content is actually within the main
		// activity; the fragments are placed in realtabcontent
		//

		spec = mTabHost.newTabSpec(AppConstants.TAB_A);
		mTabHost.setCurrentTab(-3);
		// Dummy view factory
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String arg0) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView("Bayside Mall",R.drawable.tab_a_state_btn));
		mTabHost.addTab(spec);

		//
		// Tab 2
		//
		spec = mTabHost.newTabSpec(AppConstants.TAB_B);

		// Dummy view factory
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String arg0) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView("Stores",R.drawable.tab_b_state_btn));
		mTabHost.addTab(spec);

		//
		// Tab 3
		//
		spec = mTabHost.newTabSpec(AppConstants.TAB_C);
		// Dummy view factory
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String arg0) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView("Services",R.drawable.tab_c_state_btn));
		mTabHost.addTab(spec);

		//
		// Tab 4
		//
		spec = mTabHost.newTabSpec(AppConstants.TAB_D);
		// Dummy view factory
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String arg0) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView("Locate Car",R.drawable.tab_d_state_btn));
		mTabHost.addTab(spec);
		
		//
		// Tab 5
		//
		spec = mTabHost.newTabSpec(AppConstants.TAB_E);
		// Dummy view factory
		spec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String arg0) {
				return findViewById(R.id.realtabcontent);
			}
		});

		spec.setIndicator(createTabView("Directions", R.drawable.tab_e_state_btn));
		mTabHost.addTab(spec);

	}
	
	public void setCurrentTab(int v) {
		mTabHost.setCurrentTab(v);
	}
	
	/**
	 * Selects the directions tab at index 4, then shows the top of the TAB_E stack, creating a
	 * DirsBaseFragment root if the stack is empty. Selecting the tab can already run the listener
	 * and fill the stack, so the else branch usually re-shows the existing top; with tabId fixed
	 * to TAB_E the other branches never match.
	 */
	public void setCurrentTabdir() {
		mTabHost.setCurrentTab(4);
		Log.d("main","set main tab");
		String tabId = AppConstants.TAB_E;
		mCurrentTab = tabId;
		if (mStacks.get(tabId).size() == 0) {
			if (tabId.equals(AppConstants.TAB_A)) {
				pushFragments(tabId, new AppTabAFirstFragment(), false, true);
			} else if (tabId.equals(AppConstants.TAB_B)) {
				pushFragments(tabId, new TabBBaseFragment(), false, true);
			} else if (tabId.equals(AppConstants.TAB_C)) {
				pushFragments(tabId, new SvcListFragment(), false, true);
			} else if (tabId.equals(AppConstants.TAB_D)) {
				pushFragments(tabId, new ParkBaseFragment(), false, true);
			} else if (tabId.equals(AppConstants.TAB_E)) {
				pushFragments(tabId, new DirsBaseFragment(), false, true);
			}
		} else {
			pushFragments(tabId, mStacks.get(tabId).lastElement(), false, false);
		}
		
	}

	public void setCurrentTabTo(Ztenants ten) {
		mTabHost.setCurrentTab(4);

		

	}

	/**
	 * On the first visit a tab gets its root fragment pushed. Later visits replace the container
	 * with the stack top, without pushing or animating, so a stores stack of root then detail
	 * reopens on the detail.
	 */
	OnTabChangeListener listener = new OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			mCurrentTab = tabId;
			if (mStacks.get(tabId).size() == 0) {
				if (tabId.equals(AppConstants.TAB_A)) {
					pushFragments(tabId, new AppTabAFirstFragment(), false, true);
				} else if (tabId.equals(AppConstants.TAB_B)) {
					pushFragments(tabId, new TabBBaseFragment(), false, true);
				} else if (tabId.equals(AppConstants.TAB_C)) {
					pushFragments(tabId, new SvcListFragment(), false, true);
				} else if (tabId.equals(AppConstants.TAB_D)) {
					pushFragments(tabId, new ParkBaseFragment(), false, true);
				} else if (tabId.equals(AppConstants.TAB_E)) {
					pushFragments(tabId, new DirsBaseFragment(), false, true);
				}
			} else {
				pushFragments(tabId, mStacks.get(tabId).lastElement(), false,
						false);
			}
		}
	};

	/**
	 * Shows the fragment by replacing whatever sits in the shared container and optionally records
	 * it on tag's stack. With shouldAdd false it re-shows a fragment already on a stack without
	 * duplicating it; with shouldAdd true, a tag missing from mStacks throws NullPointerException.
	 */
	public void pushFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		if (shouldAdd)
			mStacks.get(tag).push(fragment);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate)
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		ft.replace(R.id.realtabcontent, fragment);

		ft.commit();
	}

	/**
	 * Works like pushFragments but adds the fragment over the container's current content, leaving
	 * the previous fragment in place underneath.
	 */
	public void addFragments(String tag, Fragment fragment,
			boolean shouldAnimate, boolean shouldAdd) {
		if (shouldAdd)
			mStacks.get(tag).push(fragment);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate)
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		ft.add(R.id.realtabcontent, fragment);

		ft.commit();
	}

	/**
	 * Needs at least two fragments on the current tab's stack; onBackPressed calls it only when
	 * the size is not 1. For a stack of root, list, detail, it reads list before popping detail,
	 * then shows list with a reverse slide.
	 */
	public void popFragments() {
		/*
		 * Select the second last fragment in current tab's stack.. which will
		 * be shown after the fragment transaction given below
		 */
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(
				mStacks.get(mCurrentTab).size() - 2);

		/* pop current fragment from stack.. */
		mStacks.get(mCurrentTab).pop();

		/*
		 * We have the target fragment in hand.. Just show it.. Show a standard
		 * navigation animation
		 */
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}

	/**
	 * The web view branch runs only when a web view is registered, the stores tab is current and
	 * the view has history. Otherwise the current stack's top fragment, which must be a
	 * BaseFragment or the cast throws, handles Back first. If it returns false, a one-fragment
	 * stack finishes the activity through super and a deeper stack is popped.
	 */
	@Override
	public void onBackPressed() {
	
		Log.d("MSQ", "Current tab = "+mCurrentTab);
		
		// On the stores tab, let the tenant web view go back first while it can
        if (this.webView!=null&&mCurrentTab.equalsIgnoreCase(AppConstants.TAB_B)&&webView.canGoBack()) {
			if (webView.canGoBack()) {
				if (twv!=null)
					twv.resetTitle();
				this.webView.goBack();
				// The tenant view's title was reset just before going back. With the reference
				// cleared, the next Back press goes to the fragment stack unless a fragment calls
				// setWebView again.
				this.webView = null;

			}


		}
		else{	if (!((BaseFragment) mStacks.get(mCurrentTab).lastElement()).onBackPressed()) {
			// Fragment doesn't do any work on onBackPressed()... Check if we are root
			// already
			if (mStacks.get(mCurrentTab).size() == 1) {
				// We are already at zeroth fragment in the stack
				// So finish this activity
				super.onBackPressed();
			} else {
				// We are not at the zeroth fragment in the stack
				// So pop it and go to the previous fragment in the stack
				popFragments();
			}
		
		}}

	}

	/**
	 * Forwards every result to the top fragment of the current tab and does nothing when that
	 * stack is empty; request code 13 is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mStacks.get(mCurrentTab).size() != 0) {
			mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
			if(requestCode==13){
				Log.d("MainApp", "Request return from newsWebView");
			}
		}
	}
	
	/**
	 * Starts analytics activity tracking, paired with the activityStop call in onStop.
	 */
	@Override
	public void onStart() {
	  super.onStart();
	 EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	 EasyTracker.getInstance(this).activityStop(this);
	}

}
