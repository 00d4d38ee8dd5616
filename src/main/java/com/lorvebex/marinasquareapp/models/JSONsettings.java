/*
 * Gson target for a settings payload: the "settings" object, a last build date kept as text, and
 * the list of page entries.
 */
package com.lorvebex.marinasquareapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSONsettings {
	
	@SerializedName("settings")
    public Jsettings settings;
	
	public String lastbuilddate;
	
	public List<Jpages> pages;
	
}
