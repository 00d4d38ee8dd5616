/*
 * UI tests of the Stores tab (tab index 1) on an app launched against the sample server. They
 * switch the tab's inner FragmentTabHost between the category, name and level lists, then check
 * the rows, SectionIndexer positions and search filtering. They also follow a store page's
 * favourite toggle, its JavaScript bridge events, back navigation and hand-off to the directions
 * tab. Rows are read with MallStart.texts, so each row is its visible labels joined by " | ", such
 * as "Bay Shoes | #01-20".
 */
package com.lorvebex.marinasquareapp;

import static com.lorvebex.marinasquareapp.MainTabsTest.recreate;
import static com.lorvebex.marinasquareapp.MainTabsTest.shown;
import static com.lorvebex.marinasquareapp.MallTabTest.tap;
import static com.lorvebex.marinasquareapp.MallTabTest.title;
import static mallserver.MallStart.launch;
import static mallserver.MallStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvebex.marinasquareapp.base.AppMainTabActivity;
import com.lorvebex.marinasquareapp.tabA.AppTabAFirstFragment;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Ztenants;
import com.lorvebex.marinasquareapp.tabB.TabBBaseFragment;
import com.lorvebex.marinasquareapp.tabB.TenantListFragment;
import com.lorvebex.marinasquareapp.tabB.TenantWebView;
import com.lorvebex.marinasquareapp.tabE.DirsBaseFragment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresTabTest {
	AppMainTabActivity app;

	@Before
	public void startOnStores() throws Exception {
		// Launch returns only after the splash has started the main tabs, so the sample data is
		// already in DB when the server closes.
		try (MallServer server = MallServer.withSampleContent()) {
			app = launch(new Intent(Intent.ACTION_MAIN));
		}
		app.setCurrentTab(1);
	}

	/** The Stores tab's inner tab: "tab1" category, "tab2" name, "tab3" level. */
	Fragment inner(String tag) {
		// The fragment currently shown must be the Stores base fragment, whose root view is the
		// inner tab host.
		TabBBaseFragment stores = (TabBBaseFragment) shown(app);
		((FragmentTabHost) stores.getView()).setCurrentTabByTag(tag);
		// Runs the pending fragment transaction from the tab switch; without this the lookup by
		// tag can find nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return stores.getChildFragmentManager().findFragmentByTag(tag);
	}

	static ListView stores(Fragment fragment) {
		// The same list id is used by the inner lists and by TenantListFragment, so this works for
		// both.
		return fragment.getView().findViewById(R.id.listView_main_menu);
	}

	/** Types text in the search box; returns the rows once they are expected, or after 2 s. */
	static List<String> search(Fragment fragment, String text, List<String> expected) throws InterruptedException {
		((EditText) fragment.getView().findViewById(R.id.editText_main_search)).setText(text);
		// At most 100 rounds of 20 ms, about 2 s. It stops early once the rows match, and returns
		// the rows either way so the caller's assertion shows any mismatch.
		for (int i = 0; i < 100 && !texts(stores(fragment)).equals(expected); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return texts(stores(fragment));
	}

	/**
	 * Runs the search's filtering for text as the filter's worker thread does on a device (the
	 * host runs filters at once), and returns the rows shown before its results are published.
	 */
	static List<String> unpublished(Fragment fragment, String text) throws Exception {
		// performFiltering is protected, hence the reflection. Calling it alone runs the filtering
		// step without publishResults.
		Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
		filtering.setAccessible(true);
		filtering.invoke(((Filterable) stores(fragment).getAdapter()).getFilter(), text);
		// The rows should still be the last published ones, which shows the filtering step does
		// not change the adapter's data by itself.
		return texts(stores(fragment));
	}

	@Test
	public void categoriesListTheirActiveStores() {
		Fragment byCat = inner("tab1");
		assertEquals(Arrays.asList("Fashion", "Food & Beverage", "Services"), texts(byCat.getView().findViewById(R.id.catlist)));
		// Row 1 is "Food & Beverage", which opens a store list titled with that category.
		tap(byCat, R.id.catlist, 1);
		TenantListFragment list = (TenantListFragment) shown(app);
		assertEquals("Food & Beverage", title(list, R.id.textView_main_title));
		assertEquals(Arrays.asList("apple cafe | #01-05"), texts(stores(list)));
	}

	@Test
	public void storesByNameSearchAndIndex() throws Exception {
		Fragment byName = inner("tab2");
		// The sort ignores case: "apple cafe" comes before "Bay Shoes".
		assertEquals(Arrays.asList("apple cafe | #01-05", "Bay Shoes | #01-20", "Mall Pharmacy | #B1-02", "Zeta Boutique | #02-10"),
				texts(stores(byName)));
		SectionIndexer index = (SectionIndexer) stores(byName).getAdapter();
		assertEquals(1, index.getPositionForSection(2));
		// Sections 2 and 3 both give row 1, so a section with no store of its own points at the
		// next row.
		assertEquals(1, index.getPositionForSection(3));
		assertEquals(2, index.getPositionForSection(13));
		assertEquals(3, index.getPositionForSection(26));
		List<String> all = texts(stores(byName));
		List<String> shoes = Arrays.asList("Bay Shoes | #01-20");
		// Matching ignores case: "SHOE" finds "Bay Shoes".
		assertEquals(shoes, search(byName, "SHOE", shoes));
		// The shoes result is published; filtering for "Cafe" without publishing must leave it
		// shown.
		assertEquals(shoes, unpublished(byName, "Cafe"));
		List<String> cafe = Arrays.asList("apple cafe | #01-05");
		assertEquals(cafe, search(byName, "Cafe", cafe));
		// Empty text brings back every row.
		assertEquals(all, search(byName, "", all));
	}

	@Test
	public void storesByLevelSearchAndIndex() throws Exception {
		// A store on level "3" whose name starts with a digit, so the level list gets a third
		// level.
		new DB(app).ZTenants.create(new Ztenants(107, 1, 1, "3D Puzzle House", "3", "65551007", "3", "03-01", 0));
		Fragment byLevel = inner("tab3");
		// Levels run 1, 2, 3, then B1 last; within a level, rows follow the name order.
		assertEquals(Arrays.asList("apple cafe | #01-05", "Bay Shoes | #01-20", "Zeta Boutique | #02-10", "3D Puzzle House | #03-01",
				"Mall Pharmacy | #B1-02"), texts(stores(byLevel)));
		SectionIndexer index = (SectionIndexer) stores(byLevel).getAdapter();
		assertEquals(0, index.getPositionForSection(0));
		// Section 1 gives row 2, the first level-2 store, after the two level-1 rows.
		assertEquals(2, index.getPositionForSection(1));
		assertEquals(3, index.getPositionForSection(3));
		assertEquals(4, index.getPositionForSection(4));
		List<String> pharmacy = Arrays.asList("Mall Pharmacy | #B1-02");
		assertEquals(pharmacy, search(byLevel, "pharm", pharmacy));
		assertEquals(pharmacy, unpublished(byLevel, "zeta"));
		List<String> zeta = Arrays.asList("Zeta Boutique | #02-10");
		assertEquals(zeta, search(byLevel, "zeta", zeta));
	}

	@Test
	public void storePageFavouriteMapCallWebsiteAndRoute() throws Exception {
		Fragment byName = inner("tab2");
		// Row 1 is Bay Shoes, server id 103, which is the id the page URL ends with.
		tap(byName, R.id.listView_main_menu, 1);
		TenantWebView page = (TenantWebView) shown(app);
		WebView wv = page.getView().findViewById(R.id.webPage);
		assertEquals("https://www.mall.example/m/directory/androidclean2/1/103", shadowOf(wv).getLastLoadedUrl());
		ToggleButton fave = page.getView().findViewById(R.id.toggleButton);
		assertFalse(fave.isChecked());
		// The toggle writes the favourite to DB at once, as the DB read shows.
		fave.performClick();
		assertTrue(new DB(app).ZTenants.getByServerID(103).getZFAVOURITE());

		TenantWebView.JavaScriptInterface bridge = (TenantWebView.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("Android");
		// With activity checking on, startActivity fails when nothing handles the intent; the
		// phone event must not take the app off the page.
		shadowOf(app.getApplication()).checkActivities(true);
		bridge.fireEvent("phoneclick", "65551003", "");
		assertEquals(page, shown(app));
		shadowOf(app.getApplication()).checkActivities(false);
		bridge.fireEvent("phoneclick", "65551003", "");
		// With checking off, the phone event starts a tel: intent with the number.
		assertEquals("tel:65551003", shadowOf(app).getNextStartedActivity().getDataString());
		bridge.fireEvent("website", "https://bayshoes.example/", "");
		assertEquals("https://bayshoes.example/", shadowOf(app).getNextStartedActivity().getDataString());
		shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
		bridge.fireEvent("tenantmap", "https://www.mall.example/m/map/103", "");
		shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
		assertEquals("https://www.mall.example/m/map/103", shadowOf(wv).getLastLoadedUrl());
		// A map event retitles the page with the level and shows a subtitle with the name and
		// unit.
		assertEquals("Level 1", title(page, R.id.webView_main_title));
		TextView sub = page.getView().findViewById(R.id.dirwebView_sub_title);
		assertEquals(View.VISIBLE, sub.getVisibility());
		assertEquals("Bay Shoes, #01-20", sub.getText().toString());

		// The first back goes back in the WebView history, restoring the store URL and the "Store"
		// title. The second back leaves the page.
		app.onBackPressed();
		assertEquals(page, shown(app));
		assertEquals("https://www.mall.example/m/directory/androidclean2/1/103", wv.getUrl());
		assertEquals("Store", title(page, R.id.webView_main_title));
		app.onBackPressed();
		assertEquals(TabBBaseFragment.class, shown(app).getClass());
		tap(inner("tab2"), R.id.listView_main_menu, 1);
		// The favourite set earlier is shown checked when the page is opened again.
		assertTrue(((ToggleButton) shown(app).getView().findViewById(R.id.toggleButton)).isChecked());
		((TenantWebView.JavaScriptInterface) shadowOf((WebView) shown(app).getView().findViewById(R.id.webPage))
				.getJavascriptInterface("Android")).fireEvent("tenantmap", "https://www.mall.example/m/map/103", "");
		// No history was pushed for this map load, so a single back leaves the page.
		app.onBackPressed();
		assertEquals(TabBBaseFragment.class, shown(app).getClass());
		tap(inner("tab2"), R.id.listView_main_menu, 1);

		((TenantWebView.JavaScriptInterface) shadowOf((WebView) shown(app).getView().findViewById(R.id.webPage))
				.getJavascriptInterface("Android")).fireEvent("starthere", "", "");
		DirsBaseFragment dirs = (DirsBaseFragment) shown(app);
		assertEquals("Bay Shoes  #01-20", title(dirs, R.id.btnStart));
		// The Stores tab keeps its own stack, so the store page is still shown there.
		app.setCurrentTab(1);
		assertEquals(TenantWebView.class, shown(app).getClass());
		app.onBackPressed();
		// Row 3 is Zeta Boutique; "endhere" returns to the same directions fragment, keeping the
		// start and setting the end.
		tap(inner("tab2"), R.id.listView_main_menu, 3);
		((TenantWebView.JavaScriptInterface) shadowOf((WebView) shown(app).getView().findViewById(R.id.webPage))
				.getJavascriptInterface("Android")).fireEvent("endhere", "", "");
		assertEquals(dirs, shown(app));
		assertEquals("Bay Shoes  #01-20", title(dirs, R.id.btnStart));
		assertEquals("Zeta Boutique  #02-10", title(dirs, R.id.btnEnd));
		app.setCurrentTab(1);
		// After recreation the activity shows the first fragment of tab A, not the store page.
		assertEquals(AppTabAFirstFragment.class, recreate(app).getClass());
	}
}
