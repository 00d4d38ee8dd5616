package com.lorvebex.marinasquareapp.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorvebex.marinasquareapp.models.Zpromotions;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Every method catches SQLException, prints it and returns 0 or null. Callers must check for null
 * lists and items rather than expect an exception.
 */
public class DBPromotions {
	
	Dao<Zpromotions, String> tDao;
	
	public DBPromotions(DatabaseHelper db){
		// If the DAO cannot be obtained, tDao stays null. Every later call then throws
		// NullPointerException, which the handlers here do not catch.
		try {
			tDao = db.getPromotionsDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the row count reported by the DAO, or 0 on failure.
	 */
	public int create(Zpromotions user){
		int n = 0;
		try {
			n = tDao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int update(Zpromotions user){
		int n = 0;
		try {
			n = tDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int delete(Zpromotions user){
		int n = 0;
		try {
			n = tDao.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;
	}
	
	public List<Zpromotions> getAll(){
		List<Zpromotions> list = null;
		try {
			list = tDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the first matching row only, or null when there is none or on error. A duplicate
	 * ZSERVER_ID is not detected.
	 */
	public Zpromotions getByServerID(Integer zSERVER_ID) {

		Zpromotions item = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zpromotions, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSERVER_ID", zSERVER_ID);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zpromotions> preparedQuery = queryBuilder.prepare();

			item = tDao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Returns only rows with ZSTATUS_ID 1. No ORDER BY is applied, so row order is whatever the
	 * database returns.
	 */
	public Collection<? extends Zpromotions> getPromoByType(int filter) {

		List<Zpromotions> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zpromotions, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZCATEGORY_TYPE", filter).and().eq("ZSTATUS_ID", 1);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zpromotions> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Also drops rows whose ZEXPIRY_DATE is before now. ge keeps a row expiring at exactly the
	 * current instant.
	 */
	public Collection<? extends Zpromotions> getPromoByTypeExpiry(int filter) {

		List<Zpromotions> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zpromotions, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZCATEGORY_TYPE", filter).and().eq("ZSTATUS_ID", 1).and().ge("ZEXPIRY_DATE", new Date());
			// Sorts the highest ZDISPLAY_ORDER first and breaks ties by title, ignoring ASCII
			// case. The raw string is not checked, so the column names must match the table.
			queryBuilder.orderByRaw("ZDISPLAY_ORDER DESC, ZTITLE COLLATE NOCASE ASC");
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zpromotions> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Active favourites of one category type, unordered.
	 */
	public Collection<? extends Zpromotions> getPromoByTypeFave(int filter) {

		List<Zpromotions> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zpromotions, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZCATEGORY_TYPE", filter).and().eq("ZSTATUS_ID", 1).and().eq("ZFAVOURITE", 1);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zpromotions> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Active favourites across every category type, unordered.
	 */
	public Collection<? extends Zpromotions> getAllFave() {

		List<Zpromotions> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zpromotions, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZFAVOURITE", 1).and().eq("ZSTATUS_ID", 1);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zpromotions> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}
}
