/*
 * Holds one unit project with its ordering, build date, version, upload flag and state, plus
 * optional lists of normal and special checks. It can be passed between Android components as a
 * Parcelable. In that case writeToParcel and CREATOR.createFromParcel move only the scalar fields,
 * in the same order, while Java serialization through Serializable also covers the two list
 * fields.
 */
package com.ixvivel.cloudzljc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 实体类 单位工程（施工检查，质量评估）
 */
public class Bean_UnitProject implements Serializable, Parcelable {
	private String ProjectID;
	private String UnitProjectID;
	private String UnitProjectName;
	private int MyOrder;
	private String BuildDate;
	private int MyVersion = 0;
	private int uploaded=0;
	/**
	 * Starts at -1, outside both coded states, so a fresh object reads as neither created nor not
	 * created until setProjectState runs.
	 */
	private int projectState = -1;// 1已创建 2未创建
	
	/**
	 * The two lists are not written to the Parcel, so an object rebuilt by CREATOR has both lists
	 * null.
	 */
	private ArrayList<Bean_NormalCheck> Bean_NormalChecks;
	private ArrayList<Bean_SpecialCheck> Bean_SpecialCheck;
	
	public int getUploaded() {
		return uploaded;
	}
	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}
	public int getProjectState() {
		return projectState;
	}
	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getUnitProjectID() {
		return UnitProjectID;
	}
	public void setUnitProjectID(String unitProjectID) {
		UnitProjectID = unitProjectID;
	}
	public String getUnitProjectName() {
		return UnitProjectName;
	}
	public void setUnitProjectName(String unitProjectName) {
		UnitProjectName = unitProjectName;
	}
	public int getMyOrder() {
		return MyOrder;
	}
	public void setMyOrder(int myOrder) {
		MyOrder = myOrder;
	}
	public int getMyVersion() {
		return MyVersion;
	}
	public void setMyVersion(int myVersion) {
		MyVersion = myVersion;
	}
	@Override
	public String toString() {
		// super.toString is Object's class name and hash, so two objects with equal fields print
		// differently. BuildDate, uploaded, projectState and the lists are left out.
		return "Bean_UnitProject [ProjectID=" + ProjectID + ", UnitProjectID="
				+ UnitProjectID + ", UnitProjectName=" + UnitProjectName
				+ ", MyOrder=" + MyOrder + ", MyVersion=" + MyVersion
				+ ", toString()=" + super.toString() + "]";
	}
	public ArrayList<Bean_NormalCheck> getBean_NormalChecks() {
		return Bean_NormalChecks;
	}
	public void setBean_NormalChecks(
			ArrayList<Bean_NormalCheck> bean_NormalChecks) {
		Bean_NormalChecks = bean_NormalChecks;
	}
	public ArrayList<Bean_SpecialCheck> getBean_SpecialCheck() {
		return Bean_SpecialCheck;
	}
	public void setBean_SpecialCheck(ArrayList<Bean_SpecialCheck> bean_SpecialCheck) {
		Bean_SpecialCheck = bean_SpecialCheck;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes eight values in a fixed order: three strings, an int, a string, then three ints.
		// createFromParcel must read them back in exactly this order, so a new field has to be
		// added at the same position in both methods.
		out.writeString(ProjectID);
		out.writeString(UnitProjectID);
		out.writeString(UnitProjectName);
		out.writeInt(MyOrder);
		// 创建时间
		out.writeString(BuildDate);
		out.writeInt(MyVersion);
		out.writeInt(uploaded);
		out.writeInt(projectState);
		
	}
	
	public static final Parcelable.Creator<Bean_UnitProject> CREATOR=new Parcelable.Creator<Bean_UnitProject>() {

		@Override
		public Bean_UnitProject createFromParcel(Parcel source) {
			Bean_UnitProject temp = new Bean_UnitProject();
			temp.setProjectID(source.readString());
			temp.setUnitProjectID(source.readString());
			temp.setUnitProjectName(source.readString());
			temp.setMyOrder(source.readInt());
			temp.setBuildDate(source.readString());
			temp.setMyVersion(source.readInt());
			temp.setUploaded(source.readInt());
			temp.setProjectState(source.readInt());
			
			return temp;
		}

		@Override
		public Bean_UnitProject[] newArray(int size) {
			// Returns an array of the given size filled with null, which Parcel uses when it
			// rebuilds arrays of this type.
			return new Bean_UnitProject[size];
		}
	};
	
}
