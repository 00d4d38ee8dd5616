package com.lorvebex.marinasquareapp.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorvebex.marinasquareapp.models.Zwebfiles;

import java.sql.SQLException;
import java.util.List;

/**
 * Every method catches SQLException, prints it and returns 0 or null, so results need a null
 * check.
 */
public class DBWebfiles {
	
	Dao<Zwebfiles, String> tDao;
	
	/**
	 * On failure tDao stays null, and later calls throw NullPointerException.
	 */
	public DBWebfiles(DatabaseHelper db){
		try {
			tDao = db.getWebfilesDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int create(Zwebfiles user){
		int n = 0;
		try {
			n = tDao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int update(Zwebfiles user){
		int n = 0;
		try {
			n = tDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int delete(Zwebfiles user){
		int n = 0;
		try {
			n = tDao.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;
	}
	
	public List<Zwebfiles> getAll(){
		List<Zwebfiles> list = null;
		try {
			list = tDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the first match, or null when there is none or on error.
	 */
	public Zwebfiles getByServerID(Integer zserverid) {

		Zwebfiles item = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zwebfiles, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSERVER_ID", zserverid);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zwebfiles> preparedQuery = queryBuilder.prepare();

			item = tDao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Active rows for tab 1, in ascending ZDISPLAY_NUM. Rows with equal ZDISPLAY_NUM have no
	 * defined order.
	 */
	public List<Zwebfiles> getAllTab1() {
		List<Zwebfiles> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zwebfiles, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZTAB_NUM", 1).and().eq("ZSTATUS_ID", 1);
			// order by zdisplay_num ascending
			queryBuilder.orderBy("ZDISPLAY_NUM", true);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zwebfiles> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same query as getAllTab1 except for the tab number. Keep the two in step when changing
	 * either filter or ordering.
	 */
	public List<Zwebfiles> getAllTab2() {
		List<Zwebfiles> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Zwebfiles, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZTAB_NUM", 2).and().eq("ZSTATUS_ID", 1);
			// order by zdisplay_num ascending
			queryBuilder.orderBy("ZDISPLAY_NUM", true);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Zwebfiles> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
