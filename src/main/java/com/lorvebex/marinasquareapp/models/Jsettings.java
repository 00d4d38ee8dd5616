/*
 * Gson target for the settings object. No field has a SerializedName, so with Gson's default
 * naming each JSON key must match the field name exactly, including the double underscore. Every
 * value is held as a raw string, so callers must parse any value they need as a number, date or
 * other type.
 */
package com.lorvebex.marinasquareapp.models;

public class Jsettings {
	
	public String __fontFamily;
	public String __backgroundColor;
	public String __winBarColor;
	public String __winButtonColor;
	public String __winButtonFontColor;
	public String __tableFontColor;
	public String __tableRowEven;
	public String __tableRowOdd;
	public String __splashImage;
	public String __defaultsplashImage;
	public String __defaultsplashImageDate;
	public String __splashImageDate;
	public String __splashImageEndDate;
	public String __eventBannerImage;
	public String __mallpromoBannerImage;
	public String __storeofferBannerImage;
	public String __whatsnewBannerImage;
	public String __updateTimeout;
	public String __maintableFontColor;
	
}
