/*
 * ORMLite-mapped row keyed by ZSERVER_ID that also holds a category ID, a status, and title,
 * initial, contact, level and unit strings. It is built from typed values or from strings whose
 * three IDs are parsed as integers. save() upserts through the DB repository: it looks up the
 * server ID, then creates or updates the row. getZTITLE decodes three HTML entities in place. The
 * favourite flag is stored as an Integer 1 or 0 but read and written as a boolean.
 */
package com.lorvebex.marinasquareapp.models;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.lorvebex.marinasquareapp.data.DB;

public class Ztenants {
	
	
	
	/**
	 * Primary key; save() uses it to decide between insert and update.
	 */
	@DatabaseField(id=true)
	Integer ZSERVER_ID;
	@DatabaseField
	Integer ZTENANT_CAT_ID;
	@DatabaseField
	Integer ZSTATUS_ID;
	@DatabaseField
	String ZTITLE;
	@DatabaseField
	String ZTENANT_INITIAL;
	@DatabaseField
	String ZCONTACT_NO;
	@DatabaseField
	String ZLEVEL;
	@DatabaseField
	String ZUNIT;
	/**
	 * Written as 1 or 0 by setZFAVOURITE; null is read as not favourite.
	 */
	@DatabaseField
	Integer ZFAVOURITE;
	
	/**
     * Empty constructor for ORMLite
     */
    public Ztenants() {
    	
    }
    
    public Ztenants (Integer ZSERVER_ID, Integer ZTENANT_CAT_ID, Integer ZSTATUS_ID, 
    		String ZTITLE, String ZTENANT_INITIAL, String ZCONTACT_NO, String ZLEVEL,
    		String ZUNIT,Integer ZFAVOURITE) {    	
        this.ZSERVER_ID = ZSERVER_ID;
        this.ZTENANT_CAT_ID = ZTENANT_CAT_ID;
        this.ZSTATUS_ID = ZSTATUS_ID;
        this.ZTITLE = ZTITLE;
        this.ZTENANT_INITIAL=ZTENANT_INITIAL;
        this.ZCONTACT_NO=ZCONTACT_NO;
        this.ZLEVEL=ZLEVEL;
        this.ZUNIT=ZUNIT;
        this.ZFAVOURITE=ZFAVOURITE;
    }
    
    /**
     * Each ID string goes through Integer.parseInt, so a null or non-numeric ID throws
     * NumberFormatException before the object exists.
     */
    public Ztenants(String ZSERVER_ID, String ZTENANT_CAT_ID, String ZSTATUS_ID, String ZTITLE, String ZTENANT_INITIAL,
    		String ZCONTACT_NO, String ZLEVEL, String ZUNIT,Integer ZFAVOURITE) {
        this.ZSERVER_ID = Integer.parseInt(ZSERVER_ID);
        this.ZTENANT_CAT_ID = Integer.parseInt(ZTENANT_CAT_ID);
        this.ZSTATUS_ID = Integer.parseInt(ZSTATUS_ID);
        this.ZTITLE = ZTITLE;
        this.ZTENANT_INITIAL=ZTENANT_INITIAL;
        this.ZCONTACT_NO=ZCONTACT_NO;
        this.ZLEVEL=ZLEVEL;
        this.ZUNIT=ZUNIT;
        this. ZFAVOURITE=ZFAVOURITE;
    }
    
    /**
     * Decoding writes back into the field, so a null title becomes "" after the first call.
     * Because "&rsquo;" is handled before "&amp;", "&amp;rsquo;" ends up as "&rsquo;".
     */
    public String getZTITLE(){
    		ZTITLE = replaceAll(ZTITLE, "&rsquo;", "\u2019");
    		ZTITLE = replaceAll(ZTITLE, "&amp;", "&");
    		ZTITLE = replaceAll(ZTITLE, "&quot;", "\"");
    		return ZTITLE;
    }
    
    public int getZSERVER_ID(){
    	return ZSERVER_ID;
    }
	
	/**
	 * Upsert on ZSERVER_ID: an existing row is overwritten in full from this object, otherwise a
	 * new row is created. The method returns the DAO call's result.
	 */
	public int save(DB repo) {
		int result = 0;				
		
		// verify if this record exists in Sqlite
		Ztenants currenttenants = repo.ZTenants.getByServerID(this.ZSERVER_ID);
		if (currenttenants==null) {
			//create new
			result = repo.ZTenants.create(this);
					
		} else {
			//update
			result = repo.ZTenants.update(this);
			
		}						
		
		return result;
	}

	public String getZUNIT() {
		return ZUNIT;
	}

	public String getZLEVEL() {
		return ZLEVEL;
	}

	/**
	 * Unboxes ZTENANT_CAT_ID, so the row must have a category ID set.
	 */
	public int getZTENANT_CAT_ID(){
		return ZTENANT_CAT_ID;
	}

	/**
	 * Only exactly 1 gives true; null, 0 or any other value gives false. Any exception is logged
	 * and also yields false.
	 */
	public boolean getZFAVOURITE() {
		boolean result = false;
		try{
			if (this.ZFAVOURITE!=null) {
				if (this.ZFAVOURITE==1){
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}catch (Exception e){
			result = false;
			Log.d("getzfavetenant", e.getMessage());
		}
		
		return result;
	}
	
	public void setZFAVOURITE(boolean value) {
		if (value) {
			this.ZFAVOURITE=1;
		}else {
			this.ZFAVOURITE=0;
		}
	
	}
	
	
	// replaces every occurrence of "from" in src; a null src gives ""
	private String replaceAll(String src, String from, String to){
    	// Copies the text between matches and resumes after each match, so replacements are not
    	// rescanned. For example, replaceAll("x&quot;y", "&quot;", "\"") finds the match at index
    	// 1 and gives x"y.
    	String result = "";
    	if (src!=null){
    		StringBuffer sb = new StringBuffer();
    		int patIndex = 0;
    		int newIndex = 0;
    		while ((newIndex = src.indexOf(from, patIndex)) != -1)
    		{
    			sb.append(src.substring(patIndex, newIndex));
    			sb.append(to);
    			patIndex = newIndex + from.length();
    		}
    		sb.append(src.substring(patIndex));

    		result = sb.toString();
    	}
    	return result;

    }
}
