/*
 * Gson target for one page entry; each field is kept as the string read from the JSON, with no
 * conversion.
 */
package com.lorvebex.marinasquareapp.models;

public class Jpages {
	public String server_id;
	public String display_num;
	public String tab_num;
	public String status_id;
	public String source;
	public String type_field;
	public String icon_source;
	public String control_name;
	public String name;
}
