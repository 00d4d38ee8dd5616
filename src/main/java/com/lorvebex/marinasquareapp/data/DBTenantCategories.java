package com.lorvebex.marinasquareapp.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lorvebex.marinasquareapp.models.Ztenantcategories;

import java.sql.SQLException;
import java.util.List;

/**
 * Every method catches SQLException, prints it and returns 0 or null in place of an exception.
 */
public class DBTenantCategories {
	
	Dao<Ztenantcategories, String> tDao;
	
	/**
	 * On failure tDao stays null, and later calls throw NullPointerException.
	 */
	public DBTenantCategories(DatabaseHelper db){
		try {
			tDao = db.getCategoriesDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int create(Ztenantcategories user){
		int n = 0;
		try {
			n = tDao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int update(Ztenantcategories user){
		int n = 0;
		try {
			n = tDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;		
	}
	
	public int delete(Ztenantcategories user){
		int n = 0;
		try {
			n = tDao.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return n;
	}
	
	public List<Ztenantcategories> getAll(){
		List<Ztenantcategories> list = null;
		try {
			list = tDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns only ZSTATUS_ID 1 rows, sorted by title. NOCASE folds ASCII letters only, so
	 * accented titles keep their case-sensitive order.
	 */
	public List<Ztenantcategories> getAllValid(){
		List<Ztenantcategories> list = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenantcategories, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSTATUS_ID", 1);
			// prepare it so it is ready for later query or iterator calls
			queryBuilder.orderByRaw("ZTITLE COLLATE NOCASE ASC");
			PreparedQuery<Ztenantcategories> preparedQuery = queryBuilder.prepare();

			list = tDao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns the first match, or null when there is none or on error.
	 */
	public Ztenantcategories getByServerID(Integer zserver_id) {

		Ztenantcategories item = null;
		try {
			// prepare a QueryBuilder to start building a query
			QueryBuilder<Ztenantcategories, String> queryBuilder = tDao.queryBuilder();
			// define the WHERE clause
			queryBuilder.where().eq("ZSERVER_ID", zserver_id);
			// prepare it so it is ready for later query or iterator calls
			PreparedQuery<Ztenantcategories> preparedQuery = queryBuilder.prepare();

			item = tDao.queryForFirst(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
}
