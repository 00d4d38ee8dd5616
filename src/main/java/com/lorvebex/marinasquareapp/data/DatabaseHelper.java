/*
 * Opens the app's SQLite database through OrmLite: on first open it creates one table for each of
 * the four models, and it hands out a DAO per model whose id type is String.
 */
package com.lorvebex.marinasquareapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvebex.marinasquareapp.models.Zpromotions;
import com.lorvebex.marinasquareapp.models.Ztenantcategories;
import com.lorvebex.marinasquareapp.models.Ztenants;
import com.lorvebex.marinasquareapp.models.Zwebfiles;

import java.sql.SQLException;

/**
 * The app's SQLite database: one table for each of the four models, created on first open.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "marinasquare.db";
	/**
	 * Passed to the open helper; raising it makes Android call onUpgrade for an existing database
	 * instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not yet exist, and the four tables are created within
	 * that single call.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Ztenants.class);
			TableUtils.createTable(connectionSource, Ztenantcategories.class);
			TableUtils.createTable(connectionSource, Zpromotions.class);
			TableUtils.createTable(connectionSource, Zwebfiles.class);
		} catch (SQLException e) {
			// Rethrown unchecked so that a failed table creation stops the open, rather than
			// leaving a database with some tables missing.
			throw new RuntimeException(e);
		}
	}

	/**
	 * There is only the first version of the schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<Ztenants, String> getTenantsDao() throws SQLException {
		return getDao(Ztenants.class);
	}

	public Dao<Ztenantcategories, String> getCategoriesDao() throws SQLException {
		return getDao(Ztenantcategories.class);
	}

	public Dao<Zpromotions, String> getPromotionsDao() throws SQLException {
		return getDao(Zpromotions.class);
	}

	public Dao<Zwebfiles, String> getWebfilesDao() throws SQLException {
		return getDao(Zwebfiles.class);
	}
}
