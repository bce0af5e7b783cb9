/*
 * Bean grouping one YsRecord, two YsRecordDetails of the same type held apart as Details and
 * RecheckDetails, and a list of YsPhotos attachments. The setters store the references they are
 * given, with no copying or null checks.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class YsUpoadInfo {

	private YsRecord record;
	private YsRecordDetails Details;
	private YsRecordDetails RecheckDetails;
	private List<YsPhotos> attachment;
	
	public YsRecord getRecord() {
		return record;
	}
	public void setRecord(YsRecord record) {
		this.record = record;
	}
	public YsRecordDetails getDetails() {
		return Details;
	}
	public void setDetails(YsRecordDetails details) {
		Details = details;
	}
	public YsRecordDetails getRecheckDetails() {
		return RecheckDetails;
	}
	public void setRecheckDetails(YsRecordDetails recheckDetails) {
		RecheckDetails = recheckDetails;
	}
	public List<YsPhotos> getAttachment() {
		return attachment;
	}
	public void setAttachment(List<YsPhotos> attachment) {
		this.attachment = attachment;
	}
	
}
