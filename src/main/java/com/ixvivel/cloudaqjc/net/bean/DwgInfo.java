/*
 * One drawing record: its id, name, drawing data as text, and owning project and user.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class DwgInfo {
	public String _id;
	public String drawing_data;
	public String drawing_name;
	public String project_id;
	public String user_id;
}
