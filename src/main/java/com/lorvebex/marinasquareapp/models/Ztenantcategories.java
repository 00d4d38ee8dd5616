/*
 * ORMLite-mapped row keyed by ZSERVER_ID with a status and a title, built from typed values or
 * from numeric strings. save() upserts through the DB repository: it looks up the server ID, then
 * creates or updates the row.
 */
package com.lorvebex.marinasquareapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.lorvebex.marinasquareapp.data.DB;

public class Ztenantcategories {
	
	
	
	/**
	 * Primary key, and the value save() uses to find an existing row.
	 */
	@DatabaseField(id=true)
	Integer ZSERVER_ID;
	@DatabaseField
	Integer ZSTATUS_ID;
	@DatabaseField
	String ZTITLE;
	
	/**
     * Empty constructor for ORMLite
     */
    public Ztenantcategories() {
    	
    }
    
    public Ztenantcategories (Integer ZSERVER_ID, Integer ZSTATUS_ID, String ZTITLE) {    	
        this.ZSERVER_ID = ZSERVER_ID;
        this.ZSTATUS_ID = ZSTATUS_ID;
        this.ZTITLE = ZTITLE;    	
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric IDs, so "7" is
     * accepted but "" aborts construction.
     */
    public Ztenantcategories(String ZSERVER_ID, String ZSTATUS_ID, String ZTITLE) {
        this.ZSERVER_ID = Integer.parseInt(ZSERVER_ID);
        this.ZSTATUS_ID = Integer.parseInt(ZSTATUS_ID);
        this.ZTITLE = ZTITLE;    
    }
    
    public String getZTITLE(){
    	return ZTITLE;
    }
    
    /**
     * Unboxes the key, so ZSERVER_ID must be set before this is called.
     */
    public int getZSERVER_ID(){
    	return ZSERVER_ID;
    }
	
	public int save(DB repo) {
		int result = 0;				
		
		// verify if this record exists in Sqlite
		Ztenantcategories currentcat = repo.ZTenantsCategories.getByServerID(this.ZSERVER_ID);
		if (currentcat==null) {
			//create new
			result = repo.ZTenantsCategories.create(this);
					
		} else {
			//update
			result = repo.ZTenantsCategories.update(this);
			
		}						
		
		return result;
	}
}
