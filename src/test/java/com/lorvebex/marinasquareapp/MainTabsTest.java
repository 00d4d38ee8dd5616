/*
 * Holds the helpers other tests import: reading the fragment currently shown, rebuilding the
 * activity from its saved state, and starting with no network. It also checks the five tabs: their
 * labels and root screens, an analytics hit for the home screen, a separate back stack for each
 * tab, and back at a root finishing the activity.
 */
package com.lorvebex.marinasquareapp;

import static mallserver.MallStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lorvebex.marinasquareapp.base.AppMainTabActivity;
import com.lorvebex.marinasquareapp.tabA.AppTabAFirstFragment;
import com.lorvebex.marinasquareapp.tabB.TabBBaseFragment;
import com.lorvebex.marinasquareapp.tabC.SvcListFragment;
import com.lorvebex.marinasquareapp.tabD.ParkBaseFragment;
import com.lorvebex.marinasquareapp.tabD.ParkRecord;
import com.lorvebex.marinasquareapp.tabE.DirsBaseFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	static Fragment shown(AppMainTabActivity app) {
		// Idling first commits pending fragment transactions; realtabcontent holds the current
		// tab's top fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return app.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Saves the tabs' state and brings them back from it, as Android does after it ended the
	 * app's process; returns what is then shown.
	 */
	static Fragment recreate(AppMainTabActivity app) {
		Bundle state = new Bundle();
		// The state is captured from the live activity and handed to a new one built with the same
		// intent, so only what it saved survives.
		new Instrumentation().callActivityOnSaveInstanceState(app, state);
		return shown(Robolectric.buildActivity(AppMainTabActivity.class, app.getIntent()).setup(state).get());
	}

	static AppMainTabActivity offlineStart() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network info, Utils.gotInternet returns false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void fiveTabsEachWithItsOwnBackStack() throws Exception {
		AppMainTabActivity app = offlineStart();
		TabWidget tabs = app.findViewById(android.R.id.tabs);
		String[] titles = { "Bayside Mall", "Stores", "Services", "Locate Car", "Directions" };
		Class<?>[] roots = { AppTabAFirstFragment.class, TabBBaseFragment.class, SvcListFragment.class,
				ParkBaseFragment.class, DirsBaseFragment.class };
		assertEquals(5, tabs.getTabCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText());
			app.setCurrentTab(i);
			assertEquals(roots[i], shown(app).getClass());
		}
		// &cd holds the screen name and &t the hit type; at least one appview hit for the home
		// screen must have been sent.
		boolean homeScreenSent = false;
		for (Map<String, String> hit : EasyTracker.getInstance(app).sent)
			homeScreenSent |= "Android Home Screen".equals(hit.get("&cd")) && "appview".equals(hit.get("&t"));
		assertTrue(homeScreenSent);

		// Tab 3's pushed ParkRecord stays on its stack while tab 0 is shown, and is on top again
		// when tab 3 returns.
		app.setCurrentTab(3);
		shown(app).getView().findViewById(R.id.btnRecordCar).performClick();
		assertEquals(ParkRecord.class, shown(app).getClass());
		app.setCurrentTab(0);
		assertEquals(AppTabAFirstFragment.class, shown(app).getClass());
		app.setCurrentTab(3);
		assertEquals(ParkRecord.class, shown(app).getClass());
		// The first back pops within the tab; the second, at the tab root, finishes the activity.
		app.onBackPressed();
		assertEquals(ParkBaseFragment.class, shown(app).getClass());
		assertFalse(app.isFinishing());
		app.onBackPressed();
		assertTrue(app.isFinishing());
	}
}
