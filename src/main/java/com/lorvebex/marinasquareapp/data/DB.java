/*
 * Gets the database helper through DatabaseManager and hands that one helper to four table
 * accessors, which are exposed as public fields.
 */
package com.lorvebex.marinasquareapp.data;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

public class DB {

	DatabaseHelper db;

	public DBTenants 			ZTenants;
	public DBTenantCategories 	ZTenantsCategories;
	public DBPromotions 		ZPromotions;
	public DBWebfiles			ZWebfiles;

	public DB(Context context){
		DatabaseManager<DatabaseHelper> mgr = new DatabaseManager<DatabaseHelper>();
		db = mgr.getHelper(context);

		ZTenants 			= new DBTenants(db);
		ZTenantsCategories 	= new DBTenantCategories(db);
		ZPromotions 		= new DBPromotions(db);
		ZWebfiles 			= new DBWebfiles(db);
	}

	/**
	 * Returns the helper's ORMLite connection source, for callers that need direct database
	 * access.
	 */
	public ConnectionSource getConnectionSource() {
		return db.getConnectionSource();
	}
}
