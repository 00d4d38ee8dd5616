package com.lorvebex.marinasquareapp.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Hands every DB the one helper of the running application, made on first use.
 */
public class DatabaseManager<H extends OrmLiteSqliteOpenHelper> {

	private static OrmLiteSqliteOpenHelper helper;
	private static Context helperContext;

	@SuppressWarnings("unchecked")
	public H getHelper(Context context) {
		Context app = context.getApplicationContext();
		synchronized (DatabaseManager.class) {
			if (helper == null || helperContext != app) {
				helper = new DatabaseHelper(app);
				helperContext = app;
			}
			return (H) helper;
		}
	}
}
