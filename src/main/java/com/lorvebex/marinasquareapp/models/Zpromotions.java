/*
 * ORMLite-mapped promotion row keyed by ZSERVER_ID. It is built either from typed values or from
 * strings that are parsed into integers and a date. save() upserts: it looks the server ID up
 * through the DB repository, then calls create or update. The title and subtitle getters decode
 * three HTML entities and store the decoded text back in the field. The favourite flag is held as
 * an Integer but read and written as a boolean.
 */
package com.lorvebex.marinasquareapp.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.lorvebex.marinasquareapp.base.Utils;
import com.lorvebex.marinasquareapp.data.DB;

import java.util.Date;

public class Zpromotions {
	
	@DatabaseField
	Integer ZDISPLAY_ORDER;
	@DatabaseField
	Integer ZTENANT_ID;	
	@DatabaseField
	Integer ZDOWNLOADED;	
	/**
	 * Primary key for ORMLite; save() looks rows up by it, so two objects with the same server ID
	 * map to one row.
	 */
	@DatabaseField(id=true)
	Integer ZSERVER_ID;	
	@DatabaseField
	Integer ZSTATUS_ID;	
	/**
	 * Stored as text in this pattern, so rows already in the table must match it or reading them
	 * back fails. The 24-hour clock keeps the text in time order for the expiry filter.
	 */
	@DatabaseField(dataType=DataType.DATE_STRING,format="yyyy-MM-dd HH:mm:ss")
	Date ZEXPIRY_DATE;	
	@DatabaseField
	String ZSUBTITLE;	
	@DatabaseField
	String ZSOURCE;	
	@DatabaseField
	Date ZLASTBUILDDATE;	
	@DatabaseField
	String ZTITLE;	
	@DatabaseField
	String ZTHUMBNAIL;	
	/**
	 * Written as 1 or 0 by setZFAVOURITE; a null value is read as not favourite.
	 */
	@DatabaseField
	Integer ZFAVOURITE;	
	@DatabaseField
	Integer ZCATEGORY_TYPE;	
	
	/**
	 * ORMLite needs this no-argument constructor to build the objects it reads back from the
	 * table.
	 */
	public Zpromotions() {
    	
    }
	
	public Zpromotions (Integer ZDISPLAY_ORDER, Integer ZTENANT_ID, Integer ZDOWNLOADED, Integer ZSERVER_ID,
    Integer ZSTATUS_ID, Date ZEXPIRY_DATE, String ZSUBTITLE, String ZSOURCE, Date ZLASTBUILDDATE,
    String ZTITLE, String ZTHUMBNAIL, Integer ZFAVOURITE, Integer ZCATEGORY_TYPE) {
    	
    this.ZDISPLAY_ORDER = ZDISPLAY_ORDER;	
    this.ZTENANT_ID = ZTENANT_ID;	
    this.ZDOWNLOADED = ZDOWNLOADED;	
    this.ZSERVER_ID = ZSERVER_ID;	
    this.ZSTATUS_ID = ZSTATUS_ID;	
    this.ZEXPIRY_DATE = ZEXPIRY_DATE;	
    this.ZSUBTITLE = ZSUBTITLE;	
    this.ZSOURCE = ZSOURCE;	
    this.ZLASTBUILDDATE = ZLASTBUILDDATE;	
    this.ZTITLE = ZTITLE;
    this.ZTHUMBNAIL=ZTHUMBNAIL;
    this.ZFAVOURITE=ZFAVOURITE;
    this.ZCATEGORY_TYPE=ZCATEGORY_TYPE;
    	
    }
	
	/**
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, so "12"
	 * gives 12 but "12a" or "" aborts construction. The expiry text is converted by
	 * Utils.stringToDate.
	 */
	public Zpromotions(String ZDISPLAY_ORDER, String ZTENANT_ID, Integer ZDOWNLOADED, String ZSERVER_ID,
    String ZSTATUS_ID, String ZEXPIRY_DATE, String ZSUBTITLE, String ZSOURCE, Date ZLASTBUILDDATE,
    String ZTITLE, String ZTHUMBNAIL, Integer ZFAVOURITE, Integer ZCATEGORY_TYPE) {
    	
    this.ZDISPLAY_ORDER = Integer.parseInt(ZDISPLAY_ORDER);	
    this.ZTENANT_ID = Integer.parseInt(ZTENANT_ID);	
    this.ZDOWNLOADED = ZDOWNLOADED;	
    this.ZSERVER_ID = Integer.parseInt(ZSERVER_ID);	
    this.ZSTATUS_ID = Integer.parseInt(ZSTATUS_ID);
    this.ZEXPIRY_DATE = Utils.stringToDate(ZEXPIRY_DATE);	
    this.ZSUBTITLE = ZSUBTITLE;	
    this.ZSOURCE = ZSOURCE;	
    this.ZLASTBUILDDATE = ZLASTBUILDDATE;	
    this.ZTITLE = ZTITLE;	
    this.ZTHUMBNAIL=ZTHUMBNAIL;
    this.ZFAVOURITE=ZFAVOURITE;
    this.ZCATEGORY_TYPE=ZCATEGORY_TYPE;
    	
    }
	
	/**
	 * Upsert on ZSERVER_ID: when a row exists it is overwritten in full from this object,
	 * otherwise a new row is inserted. The method returns whatever the create or update call
	 * returns.
	 */
	public int save(DB repo) {
		int result = 0;				
		
		// verify if this record exists in Sqlite
		Zpromotions currentZPromos = repo.ZPromotions.getByServerID(this.ZSERVER_ID);
		if (currentZPromos==null) {
			//create new
			result = repo.ZPromotions.create(this);
		} else {
			//update
			result = repo.ZPromotions.update(this);
		}						
		
		return result;
	}

	public String getZSOURCE() {
		return ZSOURCE;
	}
	public Integer getZCATEGORY_TYPE() {
		return ZCATEGORY_TYPE;
	}

	public String getZTITLE() {
		// Decoding writes back into the field, so a null title becomes "" after the first call.
		// The order matters: "&amp;rsquo;" becomes "&rsquo;" and is not decoded further.
		ZTITLE = replaceAll(ZTITLE, "&rsquo;", "\u2019");
		ZTITLE = replaceAll(ZTITLE, "&amp;", "&");
		ZTITLE = replaceAll(ZTITLE, "&quot;", "\"");
		return ZTITLE;
	}

	public String getZTHUMBNAIL() {
		return ZTHUMBNAIL;
	}

	public String getZSUBTITLE() {
		// Same in-place decoding as the title, so a null subtitle also becomes "" after the first
		// call.
		ZSUBTITLE = replaceAll(ZSUBTITLE, "&rsquo;", "\u2019");
		ZSUBTITLE = replaceAll(ZSUBTITLE, "&amp;", "&");
		ZSUBTITLE = replaceAll(ZSUBTITLE, "&quot;", "\"");
		return ZSUBTITLE;
	}
	/**
	 * Only exactly 1 gives true; null, 0 or any other number gives false.
	 */
	public boolean getZFAVOURITE() {
		boolean result = false;
		try{
			if (this.ZFAVOURITE==null) {
				result = false;
			} else if (this.ZFAVOURITE==1){
				result =true;
			}
		}catch (Exception e){
			result =false;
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
    	// Scans left to right, copying the text between matches and resuming after each one, so
    	// inserted text is never rescanned. For example, replaceAll("a&amp;amp;", "&amp;", "&")
    	// finds one match at index 1 and gives "a&amp;".
    	String result = "";
    	if (src!=null){
    		StringBuffer sb = new StringBuffer();
    		int patIndex = 0;
    		int newIndex = 0;
    		while ((newIndex = src.indexOf(from, patIndex)) != -1)
    		{
    			sb.append(src.substring(patIndex, newIndex));
    			sb.append(to);
    			// Skipping the whole match makes the matches non-overlapping.
    			patIndex = newIndex + from.length();
    		}
    		sb.append(src.substring(patIndex));

    		result = sb.toString();
    	}
    	return result;

    }
	
}
