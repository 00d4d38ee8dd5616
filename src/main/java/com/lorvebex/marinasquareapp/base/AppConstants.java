/*
 * Holds the remote feed and page URLs plus the five tab identifier strings. AppMainTabActivity
 * uses the tab identifiers both as TabHost tags and as keys into its per-tab fragment stacks. When
 * the activity is launched with the startnews action, it loads newsFeed into a web view.
 */
package com.lorvebex.marinasquareapp.base;

public class AppConstants {
	public static final String eventFeed = "https://www.mall.example/feeds/android_events.xml";

	public static final String mallpromotionFeed = "https://www.mall.example/feeds/android_happenings.xml";

	public static final String newsFeed = "https://www.mall.example/feeds/android_news.html";


	public static final String storeofferFeed = "https://www.mall.example/feeds/android_store_offers.xml";


	public static final String whatsnewFeed = "https://www.mall.example/feeds/android_whats_new.xml";

	public static final String tenantdetailurl = "https://www.mall.example/m/directory/androidclean2/";

	public static final String registerAPN="https://www.mall.example/android/register/";


	public static final String tenantcatsFeed = "https://www.mall.example/feeds/store_cats.xml";
	public static final String tenantFeed = "https://www.mall.example/feeds/stores.xml";

	public static final String mainSettings = "https://www.mall.example/feeds/settings.json";



	public static final String tenantdirectionurl = "https://www.mall.example/mplain/directory/direction/";
	public static final String tenantdirectionselecturl = "https://www.mall.example/mplain/directory/tenant-select/1";

	/**
	 * Each value must stay unique, because a duplicate would make two tabs share one fragment
	 * stack in the activity's map.
	 */
	public static final String TAB_A = "tab_a_identifier";
	public static final String TAB_B = "tab_b_identifier";
	public static final String TAB_C = "tab_c_identifier";
	public static final String TAB_D = "tab_d_identifier";
	public static final String TAB_E = "tab_e_identifier"; // directions tab
}
