/*
 * Splash activity that collects device details, downloads a JSON settings document, and syncs
 * several XML feeds into the local database before opening AppMainTabActivity. onCreate records
 * the brand and model, ANDROID_ID, app version and any "Action" extra, then starts PrefetchData,
 * which fetches settings into MyApp.AppSettings off the UI thread. PrefetchData's onPostExecute
 * calls prefetchSettings. Its second task refreshes settings images and pages when the server
 * build date is newer, registers for GCM, and applies create/delete commands from six feeds,
 * saving a feed's build date once that feed has at least one item. Without connectivity the feeds
 * are skipped and the main activity opens directly; in both paths the Action extra is forwarded
 * and the splash finishes.
 */
package com.lorvebex.marinasquareapp.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.j256.ormlite.table.TableUtils;
import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.JSONsettings;
import com.lorvebex.marinasquareapp.models.Jpages;
import com.lorvebex.marinasquareapp.models.Zpromotions;
import com.lorvebex.marinasquareapp.models.Ztenantcategories;
import com.lorvebex.marinasquareapp.models.Ztenants;
import com.lorvebex.marinasquareapp.models.Zwebfiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SplashScreen extends Activity {
	/**
	 * Progress dialog built in the feed task's onPreExecute; it is replaced on each
	 * prefetchSettings run.
	 */
	ProgressDialog pd;
	/**
	 * GCM client, set in processGCM and created lazily again in registerInBackground if still
	 * null.
	 */
	GoogleCloudMessaging gcm;
	/**
	 * Application context assigned in processGCM; registerInBackground and storeRegistrationId
	 * read it, so processGCM must run before them.
	 */
	Context context;
	static final String TAG = "SplashScreen";
	/**
	 * Static so genRegurl, which is static, can append it as the devicetoken parameter; it must be
	 * assigned before sendRegistrationIdToBackend runs.
	 */
	static String regid;

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * These three statics are filled in onCreate and read by genRegurl; appVer stays null if the
	 * package lookup fails.
	 */
	public static String deviceModel;
	public static String androidID;
	public static String appVer;

	/**
	 * Sender id passed to gcm.register in registerInBackground.
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	// Initialize a new AtomicInteger
	AtomicInteger msgId = new AtomicInteger();
	
	/**
	 * Database helper used by every feed loop; processSettings replaces it with a fresh instance
	 * before rebuilding the Zwebfiles table.
	 */
	DB repo;
	Bundle extras;
	/**
	 * Value of the "Action" extra, or null when absent; forwarded to AppMainTabActivity on both
	 * exit paths.
	 */
	String action=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		// Joins the capitalized brand and model, then strips spaces and hyphens. For example,
		// brand "abc" and model "d-e f" give "Abc" + "D-e f", then "AbcD-ef", then "AbcDef".
		deviceModel = capitalize(Build.BRAND) + capitalize(Build.MODEL);
		deviceModel = deviceModel.replace(" ", "");
		deviceModel = deviceModel.replace("-", "");

		// Settings.Secure.ANDROID_ID read through the base context's resolver and sent to the
		// backend as deviceid.
		androidID = Settings.Secure.getString(
				getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		PackageInfo pinfo;
		try {
			// versionName feeds appVer; getAppVersion separately uses versionCode to check whether
			// a stored GCM registration is still valid.
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVer = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Check for any Splash actions received
		try {
			extras = getIntent().getExtras();
			if (extras != null) {
				// Only the "Action" key is read; clearing the returned bundle afterwards stops it
				// from being read again through this reference.
				action = extras.getString("Action");
				extras.clear();
				Log.d(TAG, "Action received = "+action);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		// The repository must exist before PrefetchData starts, because the feed loops it
		// eventually triggers save through it.
		repo = new DB(this);
		new PrefetchData().execute();
	}
	

    /**
     * Uppercases only the first character and leaves the rest unchanged: "abc" gives "Abc", "Abc"
     * is returned as is, and null or "" gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }  
    } 

	/**
	 * First stage of startup: doInBackground downloads settings, and onPostExecute, on the UI
	 * thread, chooses between the full sync in prefetchSettings and opening the main activity at
	 * once.
	 */
	private class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// Function to download and parse JSON
		public void getJSONSettings() {
			// Gson reads the response stream directly. On a null stream (non-200 or an I/O error),
			// MyApp.AppSettings keeps whatever it held before.
			InputStream source = retrieveStream(AppConstants.mainSettings);
			if (source == null) return;
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(source);
			// Deserialises the whole document into JSONsettings; processSettings later reads its
			// settings images, pages list and lastbuilddate.
			MyApp.AppSettings = gson.fromJson(reader, JSONsettings.class);
			Log.d("MSQInit", "Lastbuildate = "+MyApp.AppSettings.lastbuilddate);
		}
		  // Makes HttpGet request and returns a stream.
         private InputStream retrieveStream(String url) {
           // A new client per call, with no timeouts set here, so the library defaults apply.
           DefaultHttpClient client = new DefaultHttpClient(); 
           HttpGet getRequest = new HttpGet(url);
           InputStream stream = null;
           try {
              HttpResponse getResponse = client.execute(getRequest);
              final int statusCode = getResponse.getStatusLine().getStatusCode();
              // Any status other than 200 returns null, so the caller treats an error page the
              // same as no connection.
              if (statusCode != HttpStatus.SC_OK) { 
                 Log.w("MSQ", "Error " + statusCode + " for URL " + url);
                 return null;
               }
               // The entity's content stream is returned unread; the caller consumes it.
               HttpEntity getResponseEntity = getResponse.getEntity();
               stream = getResponseEntity.getContent();
            } catch (IOException e) {
               // Aborting the request releases the connection. stream is still null at this point,
               // so null is returned.
               getRequest.abort();
               Log.w("MSQ", "Error for URL " + url, e);
            }
            return stream;
         }		
		
		@Override
		protected Void doInBackground(Void... arg0) {

			// Get Internet Settings

			if (Utils.gotInternet(getApplicationContext())) {
				// Connectivity is checked before the download, and checked again in onPostExecute,
				// so the two stages may see different network states.
				getJSONSettings();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// With internet, control moves to prefetchSettings, which starts the feed task;
				// that task's onPostExecute opens the main activity and finishes this one.
				if (Utils.gotInternet(getApplicationContext())) {
					prefetchSettings();
				} else {
					// Offline path: the feeds are not synced, and the main activity opens with
					// data already stored in the database.
					Toast.makeText(getApplicationContext(), "Internet not Accessible! Content may not be updated!", Toast.LENGTH_LONG).show();
					Intent i = new Intent(SplashScreen.this, AppMainTabActivity.class);
					if (action != null){
						i.putExtra("Action",action);
					}
					startActivity(i);
					finish();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Runs on the UI thread from PrefetchData.onPostExecute. It captures the local and server
	 * build dates, then runs settings, GCM and the feed syncs on a second AsyncTask. IOException
	 * is declared but the work inside the task catches its own exceptions.
	 */
	public void prefetchSettings() throws IOException {
		
		// On API levels above 9, replaces the thread policy with permitAll, so StrictMode does not
		// flag network or disk work on this thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		  StrictMode.setThreadPolicy(policy);
		}		
		
		// Compare dates - server vs extrapreferences
		Date datenow = MyApp.settingslastbuilddate;
		// MyApp.AppSettings is filled by the first task only when its connectivity check passed and
		// the server answered; without it date stays null and processSettings updates nothing.
		Date date = MyApp.AppSettings == null ? null : Utils.stringToDate(MyApp.AppSettings.lastbuilddate);
		// Logs the locally stored build date against the server's; processSettings refreshes only
		// when the server date is strictly later.
		Log.i("Splash",""+datenow+ " vs "+date);

		// Order matters here. processSettings has its own try, so its failure never blocks the
		// feeds. The six feed calls share one try, so an exception in one skips every feed after
		// it. onPostExecute still opens the main activity either way.
		AsyncTask<Void, Void, Void> execute_this_on_loop = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(SplashScreen.this);
				pd.setTitle(null);
				pd.setMessage("Please wait...");
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.getWindow().setGravity(Gravity.BOTTOM);
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				processSettings();
				try {
					processGCM();
					processTenantsFeed();
					processEventsFeed();
					processPromosFeed();
					processStoreoffersFeed();
					processWhatsnewFeed();
					processTenantscatsFeed();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			// Registers only when Play Services is usable. A missing or version-stale registration
			// id triggers a new registration; an existing one is re-sent to the backend.
			protected void processGCM() {
				Log.i(TAG, "Registering for GCM");
				
				context = getApplicationContext();

				// Check device for Play Services APK. If check succeeds,
				// proceed with
				// GCM registration.
				if (checkPlayServices()) {
					gcm = GoogleCloudMessaging.getInstance(context);
					regid = getRegistrationId(context);

					// getRegistrationId returns "" both when nothing is stored and when the stored
					// id belongs to a different versionCode.
					if (regid.isEmpty()) {
						registerInBackground();
					} else {
						Log.i(TAG, "Device already registered");
						sendRegistrationIdToBackend();
					}
				} else {
					Log.i(TAG, "No valid Google Play Services APK found.");
				}
			}

			// Applies tenant feed items in document order: "create" upserts a tenant plus its
			// category, "delete" removes the tenant, and other commands are ignored.
			protected void processTenantsFeed() {
				// Parse new Tenants once done with initial load
				XMLParser parser = new XMLParser();
				// Becomes true only when the loop reaches the last item, so an empty feed leaves
				// the stored tenant build date untouched.
				boolean status = false;

				Log.d("XML", "Begin parsing tenants at = " + MyApp.tenantFeedurl);

				String xml = parser.getXmlFromUrl(MyApp.tenantFeedurl); // getting
																		// XML
																		// from
																		// URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				// Each <item> carries one command, and the single <channel> element supplies the
				// feed's build date.
				NodeList nl = doc.getElementsByTagName("item");
				Element channel = (Element) doc.getElementsByTagName("channel").item(
						0);

				Log.d(TAG, "Tenants feed received = " + nl.getLength());

				// looping through all item nodes <item>
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					String cmd = parser.getValue(e, "command");
					if (cmd.equalsIgnoreCase("create")) {
						// The fifth argument is the first letter of tenantname, uppercased
						// ("bakery" gives "B"); an empty tenantname makes substring throw, which
						// ends this and all later feeds.
						Ztenants zt = new Ztenants(parser.getValue(e,
								"server_id"),
								parser.getValue(e, "tenant_category_id"),
								parser.getValue(e, "status_id"),
								parser.getValue(e, "tenantname"),
								parser.getValue(e, "tenantname").substring(0, 1)
										.toUpperCase(), parser.getValue(e,
										"contact"),
								parser.getValue(e, "level"), parser.getValue(e,
										"unit"), 0);
						// Check whether this item exist in our repo to update
						// on FAV status
						Ztenants tmp = repo.ZTenants.getByServerID(Integer
								.parseInt(parser.getValue(e, "server_id")));
						// Carries over the favourite flag from the row with the same server_id, so
						// a feed update does not reset the user's favourite. Integer.parseInt
						// throws if server_id is not numeric.
						if (tmp != null)
							zt.setZFAVOURITE(tmp.getZFAVOURITE());

						// The tenant's category is saved from the same item with a fixed "1" as
						// status, so categories referenced by tenants exist even before
						// processTenantscatsFeed runs.
						Ztenantcategories zc = new Ztenantcategories(
								parser.getValue(e, "tenant_category_id"), "1",
								parser.getValue(e, "tenant_category_title"));
						zc.save(repo);
						zt.save(repo);
					} else if (cmd.equalsIgnoreCase("delete")) {
						// The delete path builds a full object from the item's fields and passes
						// it to the DAO's delete.
						Ztenants zt = new Ztenants(parser.getValue(e,
								"server_id"),
								parser.getValue(e, "tenant_category_id"),
								parser.getValue(e, "status_id"),
								parser.getValue(e, "tenantname"),
								parser.getValue(e, "tenantname").substring(0, 1)
										.toUpperCase(), parser.getValue(e,
										"contact"),
								parser.getValue(e, "level"), parser.getValue(e,
										"unit"), 0);
						repo.ZTenants.delete(zt);
					}

					if (i == (nl.getLength() - 1))
						status = true;
				}
				if (status) {
					// The build date is stored twice: as epoch millis in preferences, and as a
					// Date in MyApp for the running process.
					MyApp.savePreferences("tenantlastbuilddate", Utils
							.stringToDate(
									parser.getValue(channel, "tenantLastBuildDate"))
							.getTime());
					MyApp.tenantlastbuilddate = Utils.stringToDate(parser
							.getValue(channel, "tenantLastBuildDate"));
				}
			}

			// Same command loop as the tenant feed, but into Zpromotions with 3 as the last
			// constructor argument. The promos, store-offer and what's-new feeds differ from this
			// one only in URL, preference key and that argument (1, 2 and 4).
			protected void processEventsFeed() {
				// Parse new Event once done with initial load
				XMLParser parser = new XMLParser();
				boolean status = false;

				Log.d("XML", "Parsing Events = " + MyApp.eventFeedurl);

				String xml = parser.getXmlFromUrl(MyApp.eventFeedurl); // getting
																		// XML
																		// from
																		// URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName("item");
				Element channel = (Element) doc.getElementsByTagName("channel").item(
						0);

				Log.d(TAG, "Events feed received = " + nl.getLength());

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					String cmd = parser.getValue(e, "command");
					if (cmd.equalsIgnoreCase("create")) {
						// new Date() is passed on every create, so that field receives the sync
						// time rather than a value from the feed.
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 3);
						// Preserves the favourite flag from the existing row with the same
						// server_id before save replaces it.
						Zpromotions tmp = repo.ZPromotions.getByServerID(Integer
								.parseInt(parser.getValue(e, "server_id")));
						if (tmp != null)
							zp.setZFAVOURITE(tmp.getZFAVOURITE());

						zp.save(repo);
					} else if (cmd.equalsIgnoreCase("delete")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 3);
						repo.ZPromotions.delete(zp);
					}

					if (i == (nl.getLength() - 1))
						status = true;
				}
				// Read from the channel's promotionLastBuildDate, not a tenant-specific tag; all
				// five non-tenant feeds use this tag.
				if (status) {
					MyApp.savePreferences("eventlastbuilddate", Utils
							.stringToDate(
									parser.getValue(channel,
											"promotionLastBuildDate"))
							.getTime());
					MyApp.eventlastbuilddate = Utils.stringToDate(parser
							.getValue(channel, "promotionLastBuildDate"));
				}
			}

			// Mall promotions feed, written into the same Zpromotions table with 1 as the last
			// constructor argument.
			protected void processPromosFeed() {
				// Parse new Promos once done with initial load
				XMLParser parser = new XMLParser();
				boolean status = false;

				Log.d("XML", "Parsing Promos = " + MyApp.mallpromotionFeedurl);

				String xml = parser.getXmlFromUrl(MyApp.mallpromotionFeedurl); // getting
																				// XML
																				// from
																				// URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName("item");
				Element channel = (Element) doc.getElementsByTagName("channel").item(
						0);

				Log.d(TAG, "Promos feed received = " + nl.getLength());

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					String cmd = parser.getValue(e, "command");
					if (cmd.equalsIgnoreCase("create")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 1);
						Zpromotions tmp = repo.ZPromotions.getByServerID(Integer
								.parseInt(parser.getValue(e, "server_id")));
						if (tmp != null)
							zp.setZFAVOURITE(tmp.getZFAVOURITE());

						zp.save(repo);
					} else if (cmd.equalsIgnoreCase("delete")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 1);
						repo.ZPromotions.delete(zp);
					}

					if (i == (nl.getLength() - 1))
						status = true;
				}
				if (status) {
					MyApp.savePreferences("mallpromotionlastbuilddate", Utils
							.stringToDate(
									parser.getValue(channel,
											"promotionLastBuildDate"))
							.getTime());
					MyApp.mallpromotionlastbuilddate = Utils.stringToDate(parser
							.getValue(channel, "promotionLastBuildDate"));
				}
			}

			// Store offers feed, written into Zpromotions with 2 as the last constructor argument.
			protected void processStoreoffersFeed() {
				// Parse new StoreOffers once done with initial load
				XMLParser parser = new XMLParser();
				boolean status = false;

				Log.d("XML", "Parsing Offers = " + MyApp.storeofferFeedurl);

				String xml = parser.getXmlFromUrl(MyApp.storeofferFeedurl); // getting
																			// XML
																			// from
																			// URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName("item");
				Element channel = (Element) doc.getElementsByTagName("channel").item(
						0);

				Log.d(TAG, "StoreOffers feed received = " + nl.getLength());

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					String cmd = parser.getValue(e, "command");
					if (cmd.equalsIgnoreCase("create")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 2);
						Zpromotions tmp = repo.ZPromotions.getByServerID(Integer
								.parseInt(parser.getValue(e, "server_id")));
						if (tmp != null)
							zp.setZFAVOURITE(tmp.getZFAVOURITE());

						zp.save(repo);
					} else if (cmd.equalsIgnoreCase("delete")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 2);
						repo.ZPromotions.delete(zp);
					}

					if (i == (nl.getLength() - 1))
						status = true;
				}
				if (status) {
					MyApp.savePreferences("storeofferlastbuilddate", Utils
							.stringToDate(
									parser.getValue(channel,
											"promotionLastBuildDate"))
							.getTime());
					MyApp.storeofferlastbuilddate = Utils.stringToDate(parser
							.getValue(channel, "promotionLastBuildDate"));
				}
			}

			// What's-new feed, written into Zpromotions with 4 as the last constructor argument.
			protected void processWhatsnewFeed() {
				// Parse new Whatsnew items once done with initial load
				XMLParser parser = new XMLParser();
				boolean status = false;

				Log.d("XML", "Parsing Whatsnew = " + MyApp.whatsnewFeedurl);

				String xml = parser.getXmlFromUrl(MyApp.whatsnewFeedurl); // getting
																			// XML
																			// from
																			// URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName("item");
				Element channel = (Element) doc.getElementsByTagName("channel").item(
						0);

				Log.d(TAG, "Whatsnew feed received = " + nl.getLength());

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					String cmd = parser.getValue(e, "command");
					if (cmd.equalsIgnoreCase("create")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 4);
						Zpromotions tmp = repo.ZPromotions.getByServerID(Integer
								.parseInt(parser.getValue(e, "server_id")));
						if (tmp != null)
							zp.setZFAVOURITE(tmp.getZFAVOURITE());

						zp.save(repo);
					} else if (cmd.equalsIgnoreCase("delete")) {
						Zpromotions zp = new Zpromotions(parser.getValue(e,
								"order"), parser.getValue(e, "tenant_id"), 0,
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"), parser
										.getValue(e, "expiry_date"), parser
										.getValue(e, "subtitle"), parser
										.getValue(e, "source"), new Date(),
								parser.getValue(e, "title"), parser.getValue(e,
										"thumbnail"), 0, 4);
						repo.ZPromotions.delete(zp);
					}

					if (i == (nl.getLength() - 1))
						status = true;
				}
				if (status) {
					MyApp.savePreferences("whatsnewlastbuilddate", Utils
							.stringToDate(
									parser.getValue(channel,
											"promotionLastBuildDate"))
							.getTime());
					MyApp.whatsnewlastbuilddate = Utils.stringToDate(parser
							.getValue(channel, "promotionLastBuildDate"));
				}
			}

			// Tenant categories feed. The category title comes from the item's tenantname element,
			// and status comes from status_id rather than the fixed "1" used in
			// processTenantsFeed.
			protected void processTenantscatsFeed() {
				// Parse new Tenant categories once done with initial load
				XMLParser parser = new XMLParser();
				boolean status = false;

				Log.d("XML", "Parsing Promos = " + MyApp.tenantcatsFeedurl);

				String xml = parser.getXmlFromUrl(MyApp.tenantcatsFeedurl); // getting
																			// XML
																			// from
																			// URL
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName("item");
				Element channel = (Element) doc.getElementsByTagName("channel").item(
						0);

				Log.d(TAG, "TenantCats feed received = " + nl.getLength());

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					String cmd = parser.getValue(e, "command");
					if (cmd.equalsIgnoreCase("create")) {
						Ztenantcategories zc = new Ztenantcategories(
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"),
								parser.getValue(e, "tenantname"));
						zc.save(repo);
					} else if (cmd.equalsIgnoreCase("delete")) {
						Ztenantcategories zc = new Ztenantcategories(
								parser.getValue(e, "server_id"),
								parser.getValue(e, "status_id"),
								parser.getValue(e, "tenantname"));
						repo.ZTenantsCategories.delete(zc);
					}

					if (i == (nl.getLength() - 1))
						status = true;
				}
				// As in the other feeds, the date is saved only when at least one item was
				// processed without an exception.
				if (status) {
					MyApp.savePreferences("tenantcatslastbuilddate", Utils
							.stringToDate(
									parser.getValue(channel,
											"promotionLastBuildDate"))
							.getTime());
					MyApp.tenantcatslastbuilddate = Utils.stringToDate(parser
							.getValue(channel, "promotionLastBuildDate"));
				}
			}

			// Refreshes the settings only when the server date is non-null and later than the
			// stored one. The stored date is written last, so a failure at any earlier stage
			// leaves it unchanged and the whole refresh is retried on the next launch.
			protected void processSettings() {
				try {
					// A null date (settings not downloaded, or not parsed) skips every stage.
					if (date != null && date.after(datenow)) {
						Log.i("Splash", "Settings Build date is newer..");

						// Stage 1 - Fetch all Images
						saveURLImage(MyApp.AppSettings.settings.__defaultsplashImage,getApplicationContext());
						// Each image is written to private storage under its URL's file name. A
						// download failure throws before the Zwebfiles table is touched, so the
						// old pages survive.
						saveURLImage(MyApp.AppSettings.settings.__splashImage,getApplicationContext());
						saveURLImage(MyApp.AppSettings.settings.__mallpromoBannerImage,getApplicationContext());
						saveURLImage(MyApp.AppSettings.settings.__eventBannerImage,getApplicationContext());
						saveURLImage(MyApp.AppSettings.settings.__storeofferBannerImage,getApplicationContext());
						saveURLImage(MyApp.AppSettings.settings.__whatsnewBannerImage,getApplicationContext());

						// Stage 2 - Update Page headers and contents
						repo = new DB(SplashScreen.this);

						// Truncate existing table
						TableUtils.dropTable(repo.getConnectionSource(),Zwebfiles.class, true);
						// The drop and create empty the table, and the loop below refills it
						// entirely from AppSettings.pages, so pages missing from the server
						// disappear locally.
						TableUtils.createTable(repo.getConnectionSource(), Zwebfiles.class);
						Log.d("Splash", "Dropped and created webfiles table.");

						// Stage 3 - Load new Data to table Zwebfiles
						for (int i = 0; i < MyApp.AppSettings.pages.size(); i++) {
							Jpages page = MyApp.AppSettings.pages.get(i);
							// Maps each JSON page onto a Zwebfiles row, field for field.
							Zwebfiles zw = new Zwebfiles(page.display_num,
									page.server_id, page.tab_num,
									page.status_id, page.source,
									page.type_field, page.icon_source,
									page.control_name, page.name);
							zw.save(repo);
							Log.d("Splash", "Saved.. " + page.name);
						}

						// Stage 4 - Store the new build date so settings are
						// only fetched again when the server date is newer.
						MyApp.savePreferences("settingslastbuilddate",
								date.getTime());
						// Updating the in-memory copy as well keeps a later comparison in this
						// process consistent with preferences.
						MyApp.settingslastbuilddate = date;
						Log.d("splash date", "date = "
								+ MyApp.sharedPreferences.getLong(
										"settingslastbuilddate", 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs after all syncs, whether they succeeded or threw, and hands over to the main
			// activity with the Action extra.
			@Override
			protected void onPostExecute(Void result) {
				Intent i = new Intent(SplashScreen.this, AppMainTabActivity.class);
				if (action != null){
					i.putExtra("Action", action);
				}
				startActivity(i);
				finish();
			}

		};
		// Started from the UI thread, so onPreExecute and onPostExecute run there while the feeds
		// run in the background.
		execute_this_on_loop.execute((Void[]) null);
	}

	/**
	 * Downloads uri into the app's private files, named after its last path segment. A URI ending
	 * in "/img/splash.png" becomes "splash.png", so two URLs with the same final name overwrite
	 * each other.
	 */
	public void saveURLImage(String uri,Context c) throws IOException {
		InputStream input = null;
		FileOutputStream output = null;
		URL url = new URL(uri);

		Uri u = Uri.parse(uri);

		// The file name is taken from the URI's string form; only getName is used, and nothing is
		// created at that path.
		File f = new File(u + "");
		String outputName = f.getName();

		try {
			Log.i("splash", "Saving from " + uri + "  --> " + outputName);

			URLConnection conn = url.openConnection();
			// Connect timeout of 5 s and read timeout of 15 s, in milliseconds.
			conn.setUseCaches(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);

			input = conn.getInputStream();
			// MODE_PRIVATE replaces any existing file with the same name.
			output = c.openFileOutput(outputName,MODE_PRIVATE);

			byte[] data = new byte[1024];

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			for (int length; (length = input.read(data)) != -1;) {
				output.write(data, 0, length);
			}
		} finally {
			// Closes the output before the input; an exception from the first close would skip the
			// second.
			if (output != null)
				output.close();
			if (input != null)
				input.close();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so EasyTracker sees the activity's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	// Part of GCM Implementation
	private boolean checkPlayServices() {
		// Returns true only when Play Services reports SUCCESS. A user-recoverable error shows the
		// resolution dialog with PLAY_SERVICES_RESOLUTION_REQUEST as the request code; any other
		// error finishes the activity.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// Called from the feed task's thread; a dialog is made and shown on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						GooglePlayServicesUtil.getErrorDialog(resultCode, SplashScreen.this,
								PLAY_SERVICES_RESOLUTION_REQUEST).show();
					}
				});
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Saves the id together with the current versionCode, so getRegistrationId can discard it
	 * after an app update.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGcmPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		// "" is the default for a missing id, and it doubles as the "must register" signal for
		// callers.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		// Integer.MIN_VALUE as the default makes an id saved without a version count as stale.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Runs registration on its own AsyncTask, started from the feed task's background thread. The
	 * message is only logged.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// regid must be set before sendRegistrationIdToBackend, because genRegurl
					// reads the static field.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered";

					sendRegistrationIdToBackend();
					// The id is stored only after gcm.register succeeds; an IOException stores
					// nothing, so the next launch tries again.
					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(TAG, msg + "\n");
			}
		}.execute(null, null, null);
	}

	/**
	 * Returns versionCode, not versionName; the RuntimeException covers the package lookup failing
	 * for the running app itself.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	private SharedPreferences getGcmPreferences(Context context) {
		// The preferences file is named after AppMainTabActivity's simple class name; the context
		// parameter is not used.
		return getSharedPreferences(
				AppMainTabActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Sends a POST with no body to the URL built by genRegurl, and logs the response text.
	 * Protocol and I/O exceptions end the call without logging, so callers get no indication of
	 * the outcome.
	 */
	private void sendRegistrationIdToBackend() {
		String regurl = AppConstants.registerAPN;
		regurl = genRegurl(regurl);
		// Connection and socket timeouts in milliseconds, applied to this client's params.
		int timeoutConnection = 10000;
		int timeoutSocket = 15000;

		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpPost httppost = new HttpPost(regurl);

		try {
			Log.d("SendRegID", "Sending registration to backend");
			HttpResponse response = client.execute(httppost);
			Log.d("SendRegID Response = ", "" + EntityUtils.toString(response.getEntity()));
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

	public static String genRegurl(String input) {
		// Appends the query as "?&osver=…&deviceid=…&model=…&appver=…&devicetoken=…", so the query
		// starts with an empty parameter. The values are concatenated unencoded, and a null static
		// appears as the text "null".
		input += "?" + "&osver=" + Build.VERSION.RELEASE.toLowerCase() + "&deviceid=" + androidID + "&model=" + deviceModel + "&appver=" + appVer + "&devicetoken=" + regid;
		return input;
	}
}
