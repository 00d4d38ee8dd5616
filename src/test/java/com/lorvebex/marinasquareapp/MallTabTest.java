/*
 * Exercises the first tab's home list and its web pages, the promotion lists built from the local
 * database, the news start action and the Services tab. It also supplies tap, pixel, fromPage and
 * title, which the other test classes import. Pages are driven without loading anything: the test
 * feeds the web view's client callbacks and calls the bridge's fireEvent directly. This lets it
 * check that the bridge acts only while the page is on the host it started on. Colours are read
 * from the first pixel of backgrounds and banners to tell which image was chosen.
 */
package com.lorvebex.marinasquareapp;

import static com.lorvebex.marinasquareapp.MainTabsTest.offlineStart;
import static com.lorvebex.marinasquareapp.MainTabsTest.recreate;
import static com.lorvebex.marinasquareapp.MainTabsTest.shown;
import static mallserver.MallStart.launch;
import static mallserver.MallStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.AppMainTabActivity;
import com.lorvebex.marinasquareapp.base.MyApp;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Zpromotions;
import com.lorvebex.marinasquareapp.tabA.AppTabAFirstFragment;
import com.lorvebex.marinasquareapp.tabA.MoreFragment;
import com.lorvebex.marinasquareapp.tabA.nofaveWebViewFragment;
import com.lorvebex.marinasquareapp.tabA.urlWebViewFragment;
import com.lorvebex.marinasquareapp.tabC.svcWebViewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MallTabTest {

	static void tap(Fragment fragment, int listId, int position) {
		ListView list = fragment.getView().findViewById(listId);
		// Builds the row from the adapter and clicks it, so the list's item listener runs as on a
		// real tap without any layout pass.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static int pixel(Drawable drawable) {
		// Only works for bitmap drawables; any other drawable fails the cast.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	/** Runs call as a page's script does: on the web view's bridge thread, not the main one. */
	static void fromPage(Runnable call) throws InterruptedException {
		HandlerThread javaBridge = new HandlerThread("JavaBridge");
		javaBridge.start();
		// quitSafely lets the posted call run before the looper stops, and join waits for it, so
		// the call has finished when fromPage returns; anything it posted to the main looper still
		// needs an idle().
		new Handler(javaBridge.getLooper()).post(call);
		javaBridge.quitSafely();
		javaBridge.join();
	}

	static WebView web(Fragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}

	static String title(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void homeListOpensPagesAndPromotionLists() throws Exception {
		AppMainTabActivity app;
		// The server is open only while launch runs, so later steps see only what was loaded at
		// startup.
		try (MallServer server = MallServer.withSampleContent()) {
			app = launch(new Intent(Intent.ACTION_MAIN));
		}
		Fragment home = shown(app);
		assertEquals(Arrays.asList("About Bayside Mall", "Mall Promotions", "Store Offers", "Events", "What's New"),
				texts(home.getView().findViewById(R.id.mlist)));
		assertEquals(Color.rgb(170, 30, 40), pixel(home.getView().findViewById(R.id.frag_layout).getBackground()));

		tap(home, R.id.mlist, 0);
		nofaveWebViewFragment page = (nofaveWebViewFragment) shown(app);
		assertEquals("About Bayside Mall", title(page, R.id.webView_main_title));
		WebView wv = web(page, R.id.webPage);
		assertEquals("https://www.mall.example/m/about.html", shadowOf(wv).getLastLoadedUrl());
		nofaveWebViewFragment.JavaScriptInterface bridge = (nofaveWebViewFragment.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("Android");
		// Reporting a start on another host makes the bridge ignore websitexternal, so no browser
		// is started.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://elsewhere.example/", null);
		bridge.fireEvent("websitexternal", "https://elsewhere.example/");
		assertNull(shadowOf(app).getNextStartedActivity());
		// Back on the start host, a website event sent from the bridge thread loads the new URL in
		// the same fragment once the main looper runs, and progress reaching 100 leaves no loading
		// dialog showing.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://www.mall.example/m/about.html", null);
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		fromPage(() -> bridge.fireEvent("website", "https://www.mall.example/m/map.html"));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertEquals(page, shown(app));
		assertEquals("https://www.mall.example/m/map.html", shadowOf(wv).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Now websitexternal opens the URL with an ACTION_VIEW intent.
		bridge.fireEvent("websitexternal", "https://elsewhere.example/");
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://elsewhere.example/", browser.getDataString());
		// An event call pushes the Events list, whose first row has no text.
		bridge.fireEvent("event", "", "", "");
		MoreFragment events = (MoreFragment) shown(app);
		assertEquals("Events", title(events, R.id.textView_main_title));
		assertEquals(Arrays.asList("", "Jazz Night | Live music & food", "Kids Workshop | Every Saturday"),
				texts(events.getView().findViewById(R.id.moremlist)));

		// Two backs pop the Events list and then the page.
		app.onBackPressed();
		app.onBackPressed();
		assertEquals(AppTabAFirstFragment.class, shown(app).getClass());
		tap(home, R.id.mlist, 1);
		MoreFragment promos = (MoreFragment) shown(app);
		assertEquals("Mall Promotions", title(promos, R.id.textView_main_title));
		// The promotions list shows a banner image above its rows.
		ImageView banner = promos.getView().findViewById(R.id.list_bannerView);
		assertEquals(Color.rgb(200, 120, 20), pixel(banner.getDrawable()));

		app.onBackPressed();
		home = shown(app);
		// A splash end date in the past, then no settings at all, each give the home's first child
		// a different background after a configuration change.
		MyApp.AppSettings.settings.__splashImageEndDate = "2020-01-01 00:00:00";
		app.onConfigurationChanged(app.getResources().getConfiguration());
		assertEquals(Color.rgb(40, 90, 60), pixel(((ViewGroup) home.getView()).getChildAt(0).getBackground()));
		MyApp.AppSettings = null;
		app.onConfigurationChanged(app.getResources().getConfiguration());
		assertEquals(Color.rgb(78, 48, 112), pixel(((ViewGroup) home.getView()).getChildAt(0).getBackground()));
	}

	@Test
	public void landscapeHomeUsesItsOwnLayoutAndImage() throws Exception {
		AppMainTabActivity app = offlineStart();
		// The landscape qualifier makes the configuration change load a layout with sub_layout and
		// its own image.
		RuntimeEnvironment.setQualifiers("+land");
		app.onConfigurationChanged(app.getResources().getConfiguration());
		View land = shown(app).getView().findViewById(R.id.sub_layout);
		assertEquals(Color.rgb(112, 78, 144), pixel(land.getBackground()));
	}

	/**
	 * Tests promotion filtering and order, the favourite flag stored in the database, and the
	 * share events allowed only on the start host.
	 */
	@Test
	public void promotionsShowActiveUnexpiredWithFavouritesAndSharing() throws Exception {
		DB repo = new DB(RuntimeEnvironment.getApplication());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Worked case: the order-9 row comes first and the rest follow by title ignoring case
		// (alpha before Beta before Ends); status 0 is hidden, and an expiry one second after
		// midnight today has passed while one at the end of today has not.
		save(repo, "601", "1", "1", "2099-01-01 00:00:00", "Beta Sale");
		save(repo, "602", "1", "1", "2099-01-01 00:00:00", "alpha Sale");
		save(repo, "603", "9", "1", "2099-01-01 00:00:00", "Top Sale");
		save(repo, "604", "1", "0", "2099-01-01 00:00:00", "Hidden Sale");
		save(repo, "605", "1", "1", today + " 00:00:01", "Gone Since Midnight");
		save(repo, "606", "1", "1", today + " 23:59:59", "Ends Tonight");
		AppMainTabActivity app = offlineStart();
		Fragment more = openPromotions(app);
		assertEquals(Arrays.asList("", "Top Sale", "alpha Sale", "Beta Sale", "Ends Tonight"),
				texts(more.getView().findViewById(R.id.moremlist)));
		// The first row has no text, and tapping it leaves the list shown.
		tap(more, R.id.moremlist, 0);
		assertEquals(more, shown(app));

		tap(more, R.id.moremlist, 2);
		urlWebViewFragment page = (urlWebViewFragment) shown(app);
		assertEquals("alpha Sale", title(page, R.id.webView_main_title));
		ToggleButton fave = page.getView().findViewById(R.id.toggleButton);
		assertFalse(fave.isChecked());
		// The toggle writes the favourite flag to the stored promotion, and reopening the same row
		// shows it checked.
		fave.performClick();
		assertTrue(repo.ZPromotions.getByServerID(602).getZFAVOURITE());
		app.onBackPressed();
		tap(shown(app), R.id.moremlist, 2);
		assertTrue(((ToggleButton) shown(app).getView().findViewById(R.id.toggleButton)).isChecked());

		WebView wv = web(shown(app), R.id.webPage);
		String start = "https://www.mall.example/m/promotions/602.html";
		assertEquals(start, shadowOf(wv).getLastLoadedUrl());
		urlWebViewFragment.JavaScriptInterface bridge = (urlWebViewFragment.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("Android");
		// On another host the FB event is ignored; from the start URL twitter opens a chooser
		// wrapping a share intent with the title as its text.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://other.example/page", null);
		bridge.fireEvent("FB", "alpha Sale");
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(wv).getWebViewClient().onPageStarted(wv, start, null);
		bridge.fireEvent("twitter", "alpha Sale");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("alpha Sale", share.getStringExtra(Intent.EXTRA_TEXT));
		// After the state round trip, the rebuilt activity shows the first tab's root.
		assertEquals(AppTabAFirstFragment.class, recreate(app).getClass());
	}

	static void save(DB repo, String id, String order, String status, String expiry, String title) {
		// Only id, order, status, expiry and title vary; the page URL is built from the id, so id
		// 602 gives .../promotions/602.html.
		new Zpromotions(order, "0", 0, id, status, expiry, "", "https://www.mall.example/m/promotions/" + id + ".html",
				new Date(), title, "", 0, 1).save(repo);
	}

	static Fragment openPromotions(AppMainTabActivity app) {
		// Opens a web page on tab A and reports it started on its own URL, so the bridge accepts
		// mallpromotion and pushes the promotions list.
		nofaveWebViewFragment news = new nofaveWebViewFragment();
		news.init("https://www.mall.example/m/home.html", "Home");
		app.pushFragments(AppConstants.TAB_A, news, false, true);
		WebView wv = web(shown(app), R.id.webPage);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://www.mall.example/m/home.html", null);
		((nofaveWebViewFragment.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("Android")).fireEvent("mallpromotion", "", "", "");
		return shown(app);
	}

	@Test
	public void startNewsOpensLatestNewsOverTheHomeList() throws Exception {
		offlineStart();
		// offlineStart only turns the network off; the second launch carries Action=startnews,
		// which puts Latest News over the home list, so back returns to it.
		AppMainTabActivity app = launch(new Intent().putExtra("Action", "startnews"));
		Fragment news = shown(app);
		assertEquals("Latest News", title(news, R.id.webView_main_title));
		assertEquals(AppConstants.newsFeed, shadowOf(web(news, R.id.webPage)).getLastLoadedUrl());
		app.onBackPressed();
		assertEquals(AppTabAFirstFragment.class, shown(app).getClass());
	}

	@Test
	public void servicesListOpensPagesAndDialsPhones() throws Exception {
		AppMainTabActivity app;
		try (MallServer server = MallServer.withSampleContent()) {
			app = launch(new Intent(Intent.ACTION_MAIN));
		}
		// Tab 2 lists the services from the server's sample content.
		app.setCurrentTab(2);
		Fragment services = shown(app);
		ListView list = services.getView().findViewById(R.id.svclist);
		assertEquals(Arrays.asList("Concierge", "Opening Hours", "Customer Hotline"), texts(list));
		ImageView icon = list.getAdapter().getView(2, null, list).findViewById(R.id.svc_listitem_imageView);
		// The icon URL is only compared by prefix, since anything after the image path is not
		// fixed.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(icon).startsWith("https://www.mall.example/images/icon_phone.png"));

		// Row 2 starts the dialer with a tel: URI rather than opening a page; row 1 opens its page
		// in the services web screen.
		tap(services, R.id.svclist, 2);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:65550000", dial.getDataString());
		tap(services, R.id.svclist, 1);
		svcWebViewFragment page = (svcWebViewFragment) shown(app);
		assertEquals("Opening Hours", title(page, R.id.svc_webView_main_title));
		assertEquals("https://www.mall.example/m/services/opening.html", shadowOf(web(page, R.id.svc_webPage)).getLastLoadedUrl());
	}
}
