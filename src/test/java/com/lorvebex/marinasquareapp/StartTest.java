package com.lorvebex.marinasquareapp;

import static mallserver.MallStart.splash;
import static mallserver.MallStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lorvebex.marinasquareapp.base.AppMainTabActivity;
import com.lorvebex.marinasquareapp.base.MyApp;
import com.lorvebex.marinasquareapp.base.Utils;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Zpromotions;
import com.lorvebex.marinasquareapp.models.Ztenants;
import com.lorvebex.marinasquareapp.models.Zwebfiles;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Cast to MyApp so the tests can call onCreate again, which is how MyApp picks up saved
	 * preferences.
	 */
	private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

	@Test
	public void offlineStartWarnsAndOpensTabsWithTheAction() throws Exception {
		// With no active network, the splash takes its offline path.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The "Action" extra must be passed through unchanged to the tab intent, as the last
		// assertion checks.
		Intent next = splash(new Intent().putExtra("Action", "startnews"));
		assertEquals("Internet not Accessible! Content may not be updated!", ShadowToast.getTextOfLatestToast());
		assertEquals(AppMainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("startnews", next.getStringExtra("Action"));
	}

	@Test
	public void onlineStartSyncsSettingsAndFeeds() throws Exception {
		DB repo = new DB(app);
		// Tenant 101 is seeded under an old title and marked favourite. Tenant 106 is seeded so
		// that the feed's delete of it can be seen.
		new Ztenants(101, 1, 1, "Old Zeta", "O", "", "2", "02-10", 1).save(repo);
		new Ztenants(106, 2, 1, "Gone Noodles", "G", "", "1", "01-31", 0).save(repo);
		// The server stays open only until splash returns the next intent; every assertion after
		// this block reads only what the start saved.
		try (MallServer server = MallServer.withSampleContent()) {
			Intent next = splash(new Intent(Intent.ACTION_MAIN));
			assertEquals(AppMainTabActivity.class.getName(), next.getComponent().getClassName());
		}
		// pages rebuilt from settings, images saved
		assertEquals(9, repo.ZWebfiles.getAll().size());
		assertEquals("About Bayside Mall", repo.ZWebfiles.getAllTab1().get(0).getZNAME());
		for (String image : new String[] { "default_splash.png", "xmas_splash.png", "mallpromo_banner.png",
				"event_banner.png", "storeoffer_banner.png", "whatsnew_banner.png" })
			assertTrue(image, new File(app.getFilesDir(), image).length() > 0);
		// The settings build date is also held in MyApp's static field.
		assertEquals(Utils.stringToDate("2026-12-01 09:00:00"), MyApp.settingslastbuilddate);
		// feeds: creates saved, the favourite kept, the delete applied, categories and promotions in
		Ztenants zeta = repo.ZTenants.getByServerID(101);
		assertEquals("Zeta Boutique", zeta.getZTITLE());
		assertTrue(zeta.getZFAVOURITE());
		assertNull(repo.ZTenants.getByServerID(106));
		assertEquals(5, repo.ZTenants.getAll().size());
		assertEquals(3, repo.ZTenantsCategories.getAllValid().size());
		assertEquals(8, repo.ZPromotions.getAll().size());
		// each feed's build date saved and carried as lastdate by the next start's feed URLs
		SharedPreferences prefs = MyApp.sharedPreferences;
		// Build dates are stored as epoch milliseconds; 0 is the default when a date was never
		// saved.
		assertEquals(Utils.stringToDate("2026-12-02 10:00:00").getTime(), prefs.getLong("tenantlastbuilddate", 0));
		assertEquals(Utils.stringToDate("2026-12-03 08:30:00").getTime(), prefs.getLong("whatsnewlastbuilddate", 0));
		// Calling onCreate again rebuilds the feed URLs from the saved dates, each formatted as
		// yyyyMMddHHmmss. For example, 2026-12-02 10:00:00 becomes lastdate=20261202100000.
		app.onCreate();
		assertTrue(MyApp.tenantFeedurl, MyApp.tenantFeedurl.startsWith("https://www.mall.example/feeds/stores.xml?&osver="));
		assertTrue(MyApp.tenantFeedurl, MyApp.tenantFeedurl.endsWith("&appver=1.0&lastdate=20261202100000"));
		assertTrue(MyApp.tenantcatsFeedurl.endsWith("&lastdate=20261202103000"));
		assertTrue(MyApp.eventFeedurl.endsWith("&lastdate=20261203082000"));
	}

	@Test
	public void startGoesOnWithoutSettingsOrPlayServices() throws Exception {
		// A content folder holding every sample feed except settings.json, so the server answers
		// 404 for the settings.
		Path content = Files.createTempDirectory("nosettings"), feeds = Paths.get(System.getProperty("mall.content"), "feeds");
		Files.createDirectories(content.resolve("feeds"));
		for (String feed : feeds.toFile().list())
			if (!feed.equals("settings.json"))
				Files.copy(feeds.resolve(feed), content.resolve("feeds").resolve(feed));
		// Clears any settings MyApp holds, so none can stand in for the missing feed.
		MyApp.AppSettings = null;
		// The stub's static code is changed here and restored in finally; otherwise later tests
		// would also see Play services as missing.
		GooglePlayServicesUtil.available = ConnectionResult.SERVICE_MISSING;
		try (MallServer server = new MallServer(content)) {
			assertEquals(AppMainTabActivity.class.getName(), splash(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
			assertEquals("Google Play services are missing.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// With Play services missing, no push registration reaches the server.
			assertTrue(server.registrations.isEmpty());
		} finally {
			GooglePlayServicesUtil.available = ConnectionResult.SUCCESS;
		}
		DB repo = new DB(app);
		// No settings means no web pages are built. The feeds are still applied, so tenants arrive
		// all the same.
		assertEquals(0, repo.ZWebfiles.getAll().size());
		assertEquals(5, repo.ZTenants.getAll().size());
	}

	@Test
	public void settingsNotNewerLeaveThePages() throws Exception {
		DB repo = new DB(app);
		// A page saved before the start, which must survive because the settings are not newer.
		new Zwebfiles(1, 99, 1, 1, "https://www.mall.example/m/kept.html", "webpage", "", "kept", "Kept Page").save(repo);
		// The date saved equals the served settings' build date, as the online test shows, so the
		// settings count as not newer.
		MyApp.savePreferences("settingslastbuilddate", Utils.stringToDate("2026-12-01 09:00:00").getTime());
		// Reloads the preferences into MyApp before the splash runs.
		app.onCreate();
		try (MallServer server = MallServer.withSampleContent()) {
			splash(new Intent(Intent.ACTION_MAIN));
		}
		assertEquals(1, repo.ZWebfiles.getAll().size());
		assertEquals("Kept Page", repo.ZWebfiles.getAll().get(0).getZNAME());
		assertFalse(new File(app.getFilesDir(), "xmas_splash.png").exists());
		// Tenant 101 was not seeded in this test, so finding it shows the feeds were still synced.
		assertNotNull(repo.ZTenants.getByServerID(101));
	}

	@Test
	public void pushRegistrationReachesTheServerAndIsRenewedForANewVersion() throws Exception {
		// The preferences file where the registration id and the app version it was made for are
		// kept.
		SharedPreferences gcm = app.getSharedPreferences("AppMainTabActivity", Context.MODE_PRIVATE);
		// A fixed ANDROID_ID, so the deviceid field sent to the server can be checked.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
		try (MallServer server = MallServer.withSampleContent()) {
			splash(new Intent(Intent.ACTION_MAIN));
			// Polls until the server has recorded the first registration.
			Map<String, String> reg = waitFor(() -> server.registrations.isEmpty() ? null : server.registrations.get(0));
			// The GoogleCloudMessaging stub builds this id as "reg-", the sender id, "-" and the
			// package name.
			String id = "reg-YOUR_GCM_SENDER_ID-com.lorvebex.marinasquareapp";
			assertEquals(id, reg.get("devicetoken"));
			assertEquals("1.0", reg.get("appver"));
			assertEquals(MyApp.deviceModel, reg.get("model"));
			assertEquals("a1b2c3", reg.get("deviceid"));
			assertEquals(android.os.Build.VERSION.RELEASE.toLowerCase(), reg.get("osver"));
			// Waits until the id has been saved locally before checking the version stored with
			// it.
			waitFor(() -> gcm.getString("registration_id", null));
			assertEquals(1, gcm.getInt("appVersion", 0));

			// Raising versionCode to 2 makes the stored appVersion of 1 stale, so the next start
			// registers again.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
			splash(new Intent(Intent.ACTION_MAIN));
			// waitFor returns only a non-null value, so false is mapped to null to keep polling.
			waitFor(() -> gcm.getInt("appVersion", 0) == 2 ? true : null);
			assertEquals(id, gcm.getString("registration_id", null));
			// The renewal still gets the same id from the stub, but the server has now recorded
			// two registrations.
			assertEquals(2, server.registrations.size());
		}
	}
}
