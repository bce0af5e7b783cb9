/*
 * Bean pairing an ID with a content string, each reached through a plain getter and setter.
 */
package com.ixvivel.cloudaqjc.net.bean;

public class YsPhotos {

	private String ID;
	private String content;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
