/*
 * Sets up app-wide state when the process starts: it configures the shared image loader, loads
 * saved feed build dates and device details into static fields, then builds the six feed URLs from
 * them. Other code reads these statics as globals. The save methods write through the
 * SharedPreferences instance that loadSavedPreferences stores, so they only work after onCreate
 * has run.
 */
package com.lorvebex.marinasquareapp.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.JSONsettings;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyApp extends Application {

    DB repo;


    public static JSONsettings AppSettings;
    public static String deviceModel;
    public static String androidID;
    public static String appVer;

    /**
     * Starting values only; getAllFeedsURL replaces all six during onCreate with AppConstants
     * bases plus query parameters.
     */
    public static String tenantFeedurl = "http://www.mall.example/feeds/stores.xml";
    public static String eventFeedurl = "http://www.mall.example/feeds/android_events.xml";
    public static String mallpromotionFeedurl = "http://www.mall.example/feeds/android_happenings.xml";
    public static String storeofferFeedurl = "http://www.mall.example/feeds/android_store_offers.xml";
    public static String whatsnewFeedurl = "http://www.mall.example/feeds/android_whats_new.xml";
    public static String tenantcatsFeedurl = "http://www.mall.example/feeds/store_cats.xml";

    /**
     * Last build time per feed, read from preferences; each feed date becomes that feed's lastdate
     * parameter in genfeedurl.
     */
    public static Date settingslastbuilddate;
    public static Date tenantlastbuilddate;
    public static Date eventlastbuilddate;
    public static Date mallpromotionlastbuilddate;
    public static Date storeofferlastbuilddate;
    public static Date whatsnewlastbuilddate;
    public static Date tenantcatslastbuilddate;


    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: getAllFeedsURL reads the dates, model, ID and version that
        // loadSavedPreferences fills in, so swapping these calls would pass null dates to the
        // formatter.
        initImageLoader(getApplicationContext());
        loadSavedPreferences();
        getAllFeedsURL();

    }

    public static void initImageLoader(Context context) {
        Log.d("AppStart","InitImageLoader");
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // Thread priority is NORM_PRIORITY - 2, so 5 - 2 = 3. The memory cache is capped at
        // 2,000,000 bytes and evicts by use frequency. The disk cache in the app cache directory
        // has no size limit and names files by MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1000 * 1000))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void loadSavedPreferences() {
        Log.d("AppStart","Load Shared Preferences");
        // Kept in a static field so the static savePreferences overloads can write later; calling
        // them before this line runs throws a NullPointerException.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // default last build dates
        long def_eventlastbuilddate = 1382673809000L;
        // Fallback epoch-millisecond values, used only when a key has never been saved.
        long def_tenantlastbuilddate = 1397016831000L;
        long def_whatsnewlastbuilddate = 1383014326000L;
        long def_mallpromotionlastbuilddate = 1379558241000L;
        long def_storeofferlastbuilddate = 1383789749000L;
        long def_tenantcatslastbuilddate = 1382673809000L;

        // load last build dates
        settingslastbuilddate = new Date(sharedPreferences.getLong("settingslastbuilddate",0));
        tenantlastbuilddate = new Date(sharedPreferences.getLong("tenantlastbuilddate",def_tenantlastbuilddate));
        eventlastbuilddate = new Date(sharedPreferences.getLong("eventlastbuilddate", def_eventlastbuilddate));
        mallpromotionlastbuilddate = new Date(sharedPreferences.getLong("mallpromotionlastbuilddate", def_mallpromotionlastbuilddate));
        storeofferlastbuilddate = new Date(sharedPreferences.getLong("storeofferlastbuilddate",def_storeofferlastbuilddate));
        whatsnewlastbuilddate = new Date(sharedPreferences.getLong("whatsnewlastbuilddate", def_whatsnewlastbuilddate));
        tenantcatslastbuilddate = new Date(sharedPreferences.getLong("tenantcatslastbuilddate",def_tenantcatslastbuilddate));

        // load values
        deviceModel = capitalize(Build.BRAND) + capitalize(Build.MODEL);
        deviceModel = deviceModel.replace(" ","");
        deviceModel = deviceModel.replace("-","");

        androidID = Settings.Secure.getString(this.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // If the lookup throws, appVer is not set, and genfeedurl then appends the text
            // "null".
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(getPackageName(),0);
            appVer = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void getAllFeedsURL() {
        tenantFeedurl = genfeedurl(AppConstants.tenantFeed,tenantlastbuilddate);
        eventFeedurl = genfeedurl(AppConstants.eventFeed,eventlastbuilddate);
        mallpromotionFeedurl = genfeedurl(AppConstants.mallpromotionFeed,mallpromotionlastbuilddate);
        storeofferFeedurl = genfeedurl(AppConstants.storeofferFeed,storeofferlastbuilddate);
        whatsnewFeedurl = genfeedurl(AppConstants.whatsnewFeed,whatsnewlastbuilddate);
        tenantcatsFeedurl = genfeedurl(AppConstants.tenantcatsFeed,tenantcatslastbuilddate);
    }

    // For Prefs ////////////////////////////////////////////////////////////////////////////////
    public static SharedPreferences sharedPreferences;

    /**
     * commit() blocks until the value is stored. Unlike the other two overloads, this one is an
     * instance method.
     */
    public void savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void savePreferences(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * putLong unboxes value, so a null Long throws.
     */
    public static void savePreferences(String key, Long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
        Log.d("Myapp", "Saving [" + key + "] = " + value);
    }

    public static String genfeedurl(String input, Date inputdate) {

        // Yields 14 digits, from year through seconds, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        String lastdate = sdf.format(inputdate);

        return input + "?&osver=" + Build.VERSION.RELEASE.toLowerCase() + "&deviceid=" + androidID + "&model=" + deviceModel + "&appver=" + appVer + "&lastdate=" + lastdate;
    }

    ////// Capitalize
    private String capitalize(String s) {
        // Returns "" for null or empty input, so joining brand and model never inserts "null".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes; the rest keep their case.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
