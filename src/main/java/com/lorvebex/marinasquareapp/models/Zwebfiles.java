/*
 * ORMLite-mapped row keyed by ZSERVER_ID that holds display, tab and status numbers and source,
 * type, icon, control and name strings. The string constructor parses the four numeric values as
 * integers. save() upserts through the DB repository by server ID. getZNAME decodes three HTML
 * entities and writes the result back into the field.
 */
package com.lorvebex.marinasquareapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.lorvebex.marinasquareapp.data.DB;

public class Zwebfiles {
	
	
	
	@DatabaseField
	Integer ZDISPLAY_NUM;
	/**
	 * Primary key; save() looks rows up by it, so entries that share a server ID replace each
	 * other.
	 */
	@DatabaseField(id=true)
	Integer ZSERVER_ID;
	@DatabaseField
	Integer ZTAB_NUM;
	@DatabaseField
	Integer ZSTATUS_ID;
	@DatabaseField
	String ZSOURCE;
	@DatabaseField
	String ZTYPE_FIELD;
	@DatabaseField
	String ZICON_NAME;
	@DatabaseField
	String ZCONTROL_NAME;
	@DatabaseField
	String ZNAME;
	
	/**
     * Empty constructor for ORMLite
     */
    public Zwebfiles() {
    	
    }
    
    public Zwebfiles(Integer ZDISPLAY_NUM, Integer ZSERVER_ID, Integer ZTAB_NUM, Integer ZSTATUS_ID,
    		String ZSOURCE, String ZTYPE_FIELD, String ZICON_NAME, String ZCONTROL_NAME, String ZNAME) {
    	
        this.ZDISPLAY_NUM = ZDISPLAY_NUM;
        this.ZSERVER_ID = ZSERVER_ID;    	
        this.ZTAB_NUM = ZTAB_NUM;
        this.ZSTATUS_ID = ZSTATUS_ID;
        this.ZSOURCE = ZSOURCE;
        this.ZTYPE_FIELD = ZTYPE_FIELD;
        this.ZICON_NAME=ZICON_NAME;
        this.ZCONTROL_NAME=ZCONTROL_NAME;
        this.ZNAME=ZNAME;
    }
    
    /**
     * The four numeric strings go through Integer.parseInt, so a null or non-numeric value throws
     * NumberFormatException; for example, "3" gives 3 but "3.0" throws.
     */
    public Zwebfiles(String ZDISPLAY_NUM, String ZSERVER_ID, String ZTAB_NUM, String ZSTATUS_ID, 
    		String ZSOURCE, String ZTYPE_FIELD, String ZICON_NAME, String ZCONTROL_NAME, String ZNAME) {
        this.ZDISPLAY_NUM = Integer.parseInt(ZDISPLAY_NUM);
        this.ZSERVER_ID = Integer.parseInt(ZSERVER_ID);
        this.ZTAB_NUM = Integer.parseInt(ZTAB_NUM);
        this.ZSTATUS_ID = Integer.parseInt(ZSTATUS_ID);
        this.ZSOURCE = ZSOURCE;
        this.ZTYPE_FIELD = ZTYPE_FIELD;
        this.ZICON_NAME=ZICON_NAME;
        this.ZCONTROL_NAME=ZCONTROL_NAME;
        this.ZNAME=ZNAME;
    }
    
    /**
     * Decoding replaces the stored field, so a null name becomes "" after the first call.
     * "&rsquo;" is decoded before "&amp;", so "&amp;rsquo;" yields "&rsquo;".
     */
    public String getZNAME(){
    	
		ZNAME = replaceAll(ZNAME, "&rsquo;", "\u2019");
		ZNAME = replaceAll(ZNAME, "&amp;", "&");
		ZNAME = replaceAll(ZNAME, "&quot;", "\"");
    	
    	return ZNAME;
    	
    }
    
    public String getZTYPE_FIELD(){
    	return ZTYPE_FIELD;    	
    }
    
    public String getZSOURCE(){
    	return ZSOURCE;    	
    }
    
    public String getZICON_NAME() {
    	return ZICON_NAME;
    }
	
	/**
	 * Upsert on ZSERVER_ID: when a row exists it is updated in full from this object, otherwise it
	 * is created. The method returns the DAO call's result.
	 */
	public int save(DB repo) {
		int result = 0;				
		
		// verify if this record exists in Sqlite
		Zwebfiles currentwebfiles = repo.ZWebfiles.getByServerID(this.ZSERVER_ID);
		if (currentwebfiles==null) {
			//create new
			result = repo.ZWebfiles.create(this);
					
		} else {
			//update
			result = repo.ZWebfiles.update(this);
			
		}						
		
		return result;
	}
	
	// replaces every occurrence of "from" in src; a null src gives ""
	private String replaceAll(String src, String from, String to){
    	// Left-to-right, non-overlapping replacement. For example, replaceAll("a&amp;b&amp;",
    	// "&amp;", "&") matches at 1 and 7 and gives "a&b&".
    	String result = "";
    	if (src!=null){
    		StringBuffer sb = new StringBuffer();
    		int patIndex = 0;
    		int newIndex = 0;
    		while ((newIndex = src.indexOf(from, patIndex)) != -1)
    		{
    			sb.append(src.substring(patIndex, newIndex));
    			sb.append(to);
    			// Resuming after the whole match keeps text that was just inserted from being
    			// matched again.
    			patIndex = newIndex + from.length();
    		}
    		sb.append(src.substring(patIndex));

    		result = sb.toString();
    	}
    	return result;

    }
}
