/*
 * Drives the Locate Car and Directions tabs end to end under Robolectric. It covers recording a
 * parked lot under its validation rules, picking a starting store, a destination and a route type,
 * and stepping through the route that a web page reports over its JavaScript bridge. Each test
 * starts from a fresh activity launched while a sample mall server is open. The helpers always act
 * on whatever fragment shown() returns, so every step reads the screen after the main looper has
 * run the previous step's transactions. Preferences saved by one step are read back by later steps
 * of the same test.
 */
package com.lorvebex.marinasquareapp;

import static com.lorvebex.marinasquareapp.MainTabsTest.recreate;
import static com.lorvebex.marinasquareapp.MainTabsTest.shown;
import static com.lorvebex.marinasquareapp.MallTabTest.fromPage;
import static com.lorvebex.marinasquareapp.MallTabTest.tap;
import static com.lorvebex.marinasquareapp.MallTabTest.title;
import static com.lorvebex.marinasquareapp.StoresTabTest.search;
import static com.lorvebex.marinasquareapp.StoresTabTest.unpublished;
import static mallserver.MallStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorvebex.marinasquareapp.base.AppMainTabActivity;
import com.lorvebex.marinasquareapp.base.MyApp;
import com.lorvebex.marinasquareapp.tabA.AppTabAFirstFragment;
import com.lorvebex.marinasquareapp.tabD.ParkBaseFragment;
import com.lorvebex.marinasquareapp.tabD.ParkListFragment;
import com.lorvebex.marinasquareapp.tabD.ParkLocate;
import com.lorvebex.marinasquareapp.tabD.ParkRecord;
import com.lorvebex.marinasquareapp.tabD.ParkWebViewFragment;
import com.lorvebex.marinasquareapp.tabE.DirsBaseFragment;
import com.lorvebex.marinasquareapp.tabE.DirsListFragment;
import com.lorvebex.marinasquareapp.tabE.DirsWebViewFragment;

import java.util.Arrays;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarAndDirectionsTest {
	/**
	 * Expected toast texts carry this separator on both sides; reading it from the system keeps
	 * the expectations matching on any host OS.
	 */
	static final String NL = System.getProperty("line.separator");
	AppMainTabActivity app;

	@Before
	public void start() throws Exception {
		// The server lives only for the launch call, so every later step runs against what the app
		// loaded while it was open.
		try (MallServer server = MallServer.withSampleContent()) {
			app = launch(new Intent(Intent.ACTION_MAIN));
		}
	}

	/**
	 * shown() idles the main looper first, so the view clicked belongs to the fragment left on top
	 * by the previous action.
	 */
	void click(int id) {
		shown(app).getView().findViewById(id).performClick();
	}

	/**
	 * Only the selection changes here; the tests rely on the fragment reading the spinner when the
	 * next save, validation or Go happens.
	 */
	void select(int spinner, int position) {
		((Spinner) shown(app).getView().findViewById(spinner)).setSelection(position);
	}

	/**
	 * Tab index 3 is Locate Car, whose record button pushes ParkRecord onto that tab's own stack.
	 */
	ParkRecord recordScreen() {
		app.setCurrentTab(3);
		click(R.id.btnRecordCar);
		return (ParkRecord) shown(app);
	}

	/**
	 * Types the text and presses save as a user would; any toast, stored preference or dialog
	 * follows from that click.
	 */
	void enter(String lot) {
		((EditText) shown(app).getView().findViewById(R.id.editParkingLot)).setText(lot);
		click(R.id.btnSaveCar);
	}

	/**
	 * Checks that refused entries leave no trace, and that an accepted one is normalised, stored
	 * with its time and confirmed by a dialog.
	 */
	@Test
	public void recordCarRefusesEmptyAndInvalidAndSavesAValidPillar() {
		recordScreen();
		enter("");
		assertEquals(NL + "Please enter the parking information!" + NL, ShadowToast.getTextOfLatestToast());
		enter("ZZ7");
		// Letters outside the accepted pillar set are refused with a different toast than an empty
		// field.
		assertEquals(NL + "Sorry, the parking infomation is invalid. Please try again" + NL, ShadowToast.getTextOfLatestToast());
		// Neither refusal stores a location or opens the confirmation dialog.
		assertNull(MyApp.sharedPreferences.getString("myCarLocation", null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Worked case with the default spinners: " ee7 " is trimmed and upper-cased to EE7 and
		// stored with a PILLAR-B1- prefix.
		enter(" ee7 ");
		assertEquals("PILLAR-B1-EE7", MyApp.sharedPreferences.getString("myCarLocation", null));
		// The save time is stored as text: two two-digit fields, a four-digit year, then hour and
		// minute with AM or PM.
		assertTrue(MyApp.sharedPreferences.getString("myCarLocationDate", "").matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have saved PILLAR-B1-EE7 as where you parked your vehicle.", shadowOf(dialog).getMessage().toString());
		// Dismissing the confirmation pops ParkRecord, returning the tab to its root screen.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(ParkBaseFragment.class, shown(app).getClass());
	}

	/**
	 * Pins the accepted lot formats case by case; the lists are the specification for validatelot
	 * under each spinner setting.
	 */
	@Test
	public void parkingEntriesFollowThePillarAndLotRules() {
		ParkRecord record = recordScreen();
		// With the default save type, a pillar is letters followed by a number: EE7, TT48 and C99
		// pass, while ZZ7, I7, EE49, EE97, letters alone, a number alone and a trailing letter
		// fail.
		for (String ok : new String[] { "EE7", "A1", "TT48", "B98", "C99" })
			assertTrue(ok, record.validatelot(ok));
		for (String bad : new String[] { "ZZ7", "I7", "EE", "EE49", "EE97", "EE7X", "7" })
			assertFalse(bad, record.validatelot(bad));
		// Position 1 of savespinner switches to level-number lots: L1 accepts 1 through 276, B1
		// goes up to 1705, and B2, a zero, a missing number or letters in the number fail.
		select(R.id.savespinner, 1);
		for (String ok : new String[] { "L1-1", "L1-276", "B1-1705" })
			assertTrue(ok, record.validatelot(ok));
		for (String bad : new String[] { "L1-0", "L1-277", "B1-1706", "B2-5", "L1", "L1-X" })
			assertFalse(bad, record.validatelot(bad));
		// With level position 1 and this save type, l1-12 is stored upper-cased as L1-12, without
		// the PILLAR prefix.
		select(R.id.levelspinner, 1);
		enter("l1-12");
		assertEquals("L1-12", MyApp.sharedPreferences.getString("myCarLocation", null));
	}

	/**
	 * Locating needs both a saved lot and a starting store; once both are given, Go builds the
	 * route URL and the page's route event drives the step tooltips.
	 */
	@Test
	public void locateCarRoutesFromAStoreToTheSavedLot() throws Exception {
		app.setCurrentTab(3);
		// Before anything is saved, Go is refused with a toast.
		click(R.id.btnLocateCar);
		click(R.id.btnGo);
		assertEquals(NL + "You have not keyed in your parking lot location!" + NL, ShadowToast.getTextOfLatestToast());
		// Back pops the locate screen, so recordScreen starts again from the tab root.
		app.onBackPressed();
		recordScreen();
		// Level position 1 turns the saved EE7 into PILLAR-L1-EE7, which the locate screen then
		// shows.
		select(R.id.levelspinner, 1);
		enter("EE7");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		click(R.id.btnLocateCar);
		ParkLocate locate = (ParkLocate) shown(app);
		assertEquals("Parking Info: PILLAR-L1-EE7", title(locate, R.id.textLot));
		assertTrue(title(locate, R.id.textLotDate).startsWith("Recorded on: "));
		// A saved lot alone is not enough; Go still asks for a starting store.
		click(R.id.btnGo);
		assertEquals(NL + "Please select your starting location!" + NL, ShadowToast.getTextOfLatestToast());

		click(R.id.btnStart);
		ParkListFragment picker = (ParkListFragment) shown(app);
		assertEquals("Select Starting Location", title(picker, R.id.textView_main_title));
		// Searching narrows the picker to rows of name and unit; the same search still gives that
		// row after the call to unpublished with another store's name.
		search(picker, "bay", Arrays.asList("Bay Shoes | #01-20"));
		assertEquals(Arrays.asList("Bay Shoes | #01-20"), unpublished(picker, "zeta"));
		search(picker, "bay", Arrays.asList("Bay Shoes | #01-20"));
		// Picking a row returns to the same ParkLocate instance, whose start button shows the
		// store with the bar replaced by spaces.
		tap(picker, R.id.listView_main_menu, 0);
		assertEquals(locate, shown(app));
		assertEquals("Bay Shoes  #01-20", title(locate, R.id.btnStart));
		// The route URL joins the route spinner's choice, the chosen store and the saved lot,
		// which ends the path exactly as it was stored.
		select(R.id.routespinner, 1);
		click(R.id.btnGo);
		ParkWebViewFragment route = (ParkWebViewFragment) shown(app);
		assertEquals("Directions", title(route, R.id.dirwebView_main_title));
		assertEquals("From Bay Shoes to Parking Lot PILLAR-L1-EE7", title(route, R.id.dirwebView_sub_title));
		WebView wv = route.getView().findViewById(R.id.dirwebPage);
		assertEquals("https://www.mall.example/mplain/directory/carparkdirection/2/1/103/PILLAR-L1-EE7", shadowOf(wv).getLastLoadedUrl());

		// The test calls the bridge as the page would: step texts and their levels are joined by
		// ||, followed by a step count of 3; level -1 shows as Basement 1 and level 1 as Level 1.
		ParkWebViewFragment.JavaScriptInterface page = (ParkWebViewFragment.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("Android");
		page.fireEvent("route", "Take the lift||Walk to the escalator||Walk to pillar EE7", "-1||-1||1", "", 3);
		assertEquals("Take the lift", title(route, R.id.dirsTooltip));
		assertEquals("Basement 1", title(route, R.id.dirsTooltip_level));
		// Two presses of Next move from step 1 to step 3 (3/3); Prev goes back to step 2, whose
		// level is again -1.
		click(R.id.btnNext);
		click(R.id.btnNext);
		assertEquals("Walk to pillar EE7", title(route, R.id.dirsTooltip));
		assertEquals("Level 1", title(route, R.id.dirsTooltip_level));
		assertEquals("3/3", title(route, R.id.dirsTooltip_steps));
		click(R.id.btnPrev);
		assertEquals("Basement 1", title(route, R.id.dirsTooltip_level));
		assertEquals("2/3", title(route, R.id.dirsTooltip_steps));

		// Sent from the bridge thread, tenantmap first records a script call for the current step
		// 2; the map page for the store loads only after the main looper runs.
		fromPage(() -> page.fireEvent("tenantmap", "103", ""));
		assertEquals("javascript:AndroidshowStep(2,0,0)", shadowOf(wv).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://www.mall.example/m/directory/androidclean2//2/103", shadowOf(wv).getLastLoadedUrl());
	}

	/**
	 * Directions needs a start and a destination, each picked from a list screen; route steps then
	 * page with Prev and Next, and an empty route raises a dialog.
	 */
	@Test
	public void directionsBetweenStoresWithSteps() throws Exception {
		// Tab 4 is Directions; Go is refused until a starting store is picked.
		app.setCurrentTab(4);
		click(R.id.btnGo);
		assertEquals(NL + "Please select your starting location!" + NL, ShadowToast.getTextOfLatestToast());
		click(R.id.btnStart);
		DirsListFragment picker = (DirsListFragment) shown(app);
		assertEquals("Select Starting Location", title(picker, R.id.textView_main_title));
		// The search ignores case: ZETA finds the store listed as Zeta Boutique.
		search(picker, "ZETA", Arrays.asList("Zeta Boutique | #02-10"));
		assertEquals(Arrays.asList("Zeta Boutique | #02-10"), unpublished(picker, "bay"));
		search(picker, "ZETA", Arrays.asList("Zeta Boutique | #02-10"));
		tap(picker, R.id.listView_main_menu, 0);
		DirsBaseFragment dirs = (DirsBaseFragment) shown(app);
		assertEquals("Zeta Boutique  #02-10", title(dirs, R.id.btnStart));
		click(R.id.btnGo);
		// With a start but no destination, Go asks for the destination.
		assertEquals(NL + "Please select your destination!" + NL, ShadowToast.getTextOfLatestToast());
		// The destination picker is the same kind of list screen under its own title.
		click(R.id.btnEnd);
		assertEquals("Select Destination", title(shown(app), R.id.textView_main_title));
		tap(shown(app), R.id.listView_main_menu, 0);
		assertEquals("apple cafe  #01-05", title(shown(app), R.id.btnEnd));
		// Route position 2 builds a path on another host than the car park route, so the two
		// screens do not share a base URL.
		select(R.id.routespinner, 2);
		click(R.id.btnGo);

		DirsWebViewFragment route = (DirsWebViewFragment) shown(app);
		assertEquals("Directions", title(route, R.id.dirwebView_main_title));
		assertEquals("From Zeta Boutique to apple cafe", title(route, R.id.dirwebView_sub_title));
		WebView wv = route.getView().findViewById(R.id.dirwebPage);
		assertEquals("http://www.shopping-centre.example/mplain/directory/direction/2/2/101/102", shadowOf(wv).getLastLoadedUrl());
		DirsWebViewFragment.JavaScriptInterface page = (DirsWebViewFragment.JavaScriptInterface) shadowOf(wv).getJavascriptInterface("Android");
		// Three steps at levels 2, 1 and 1; the counter starts at 1/3.
		page.fireEvent("route", "Take the lift||Turn left||Arrive", "2||1||1", "", 3);
		assertEquals("Take the lift", title(route, R.id.dirsTooltip));
		assertEquals("Level 2", title(route, R.id.dirsTooltip_level));
		assertEquals("1/3", title(route, R.id.dirsTooltip_steps));
		View prev = route.getView().findViewById(R.id.btnPrev), next = route.getView().findViewById(R.id.btnNext);
		// Prev is hidden on the first step and Next on the last, and Next shows again once Prev
		// leaves the last step.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		click(R.id.btnNext);
		click(R.id.btnNext);
		assertEquals("Arrive", title(route, R.id.dirsTooltip));
		assertEquals("3/3", title(route, R.id.dirsTooltip_steps));
		assertEquals(View.INVISIBLE, next.getVisibility());
		click(R.id.btnPrev);
		assertEquals("Turn left", title(route, R.id.dirsTooltip));
		assertEquals("2/3", title(route, R.id.dirsTooltip_steps));
		assertEquals(View.VISIBLE, next.getVisibility());
		// As for the car route, the script call comes at once and the map load waits for the main
		// looper.
		fromPage(() -> page.fireEvent("tenantmap", "102", ""));
		assertEquals("javascript:AndroidshowStep(2,0,0)", shadowOf(wv).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/m/directory/androidclean2//2/102"));

		// An empty route with a count of 0 opens a No route found dialog naming the destination
		// and the route type, which here reads as Lift for spinner position 2.
		page.fireEvent("route", "", "", "", 0);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("There is no accessible route to apple cafe by Lift", shadowOf(none).getMessage().toString());
		assertEquals("No route found", shadowOf(none).getTitle().toString());
		// The positive button pops the route page back to the same Directions root instance.
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(dirs, shown(app));
		click(R.id.btnGo);
		// After a save and restore of the activity's state, the rebuilt activity shows the first
		// tab's root, not the directions screen.
		assertEquals(AppTabAFirstFragment.class, recreate(app).getClass());
	}
}
