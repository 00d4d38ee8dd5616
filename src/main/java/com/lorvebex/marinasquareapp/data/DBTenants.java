package com.lorvebex.marinasquareapp.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorvebex.marinasquareapp.models.Ztenants;

import java.sql.SQLException;
import java.util.List;

/**
 * Every method catches SQLException, prints it and returns 0 or null, so callers must handle null
 * results.
 */
public class DBTenants {
	
	Dao<Ztenants, String> tDao;
	
	/**
	 * On failure tDao stays null, and every later call throws NullPointerException.
	 */
	public DBTenants(DatabaseHelper db){
		try {
			tDao = db.getTenantsDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int create(Ztenants user){
		int n = 0;
		try {
			n = tDao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int update(Ztenants user){
		int n = 0;
		try {
			n = tDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int delete(Ztenants user){
		int n = 0;
		try {
			n = tDao.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;
	}
	
	public List<Ztenants> getAll(){
		List<Ztenants> list = null;
		try {
			list = tDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Active tenants only, sorted by title without regard to ASCII case.
	 */
	public List<Ztenants> getAllValid(){
		List<Ztenants> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenants, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSTATUS_ID", 1);
			queryBuilder.orderByRaw("ZTITLE COLLATE NOCASE ASC");
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Ztenants> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Active favourites only, in the same title order as getAllValid.
	 */
	public List<Ztenants> getAllFave() {
		List<Ztenants> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenants, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSTATUS_ID", 1).and().eq("ZFAVOURITE", 1);
			queryBuilder.orderByRaw("ZTITLE COLLATE NOCASE ASC");
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Ztenants> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Matches ZTENANT_CAT_ID exactly. A tenant belongs only to the one category stored in that
	 * column.
	 */
	public List<Ztenants> getAllByCat(long catFilter) {

		List<Ztenants> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenants, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZTENANT_CAT_ID", catFilter).and().eq("ZSTATUS_ID", 1);
			queryBuilder.orderByRaw("ZTITLE COLLATE NOCASE ASC");
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Ztenants> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the first match, or null when there is none or on error. A duplicate ZSERVER_ID is
	 * not reported.
	 */
	public Ztenants getByServerID(Integer zSERVER_ID) {

		Ztenants item = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenants, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSERVER_ID", zSERVER_ID);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Ztenants> preparedQuery = queryBuilder.prepare();

			item = tDao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Groups active tenants by ZLEVEL ascending and sorts by title within each level.
	 */
	public List<Ztenants> getByLevel() {
		List<Ztenants> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenants, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSTATUS_ID", 1);
			queryBuilder.orderByRaw("ZLEVEL ASC, ZTITLE COLLATE NOCASE ASC");
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Ztenants> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
