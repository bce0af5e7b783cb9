/*
 * Holds one photo record (ids, name, path, take time, description, upload and state flags, plus
 * url, local path, stream and extension strings) that can pass between Android components as a
 * Parcelable or be written with Java serialization. The constructor sets the defaults. The CREATOR
 * and writeToParcel share one fixed field order. The other methods are plain accessors.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Bean_CheckPicture implements Serializable ,Parcelable{
	private String CheckID;
	private String PictureID;
	private String PictureName;
	private String PicturePath;
	private String TakeTime;
	private String Description;
	private String zbID;
	private String url;
	private String localPath;
	private String stream;
	private String extendName;
	private int ProjectType;
	private int state;
	private int Uploaded;
	/**
	 * New instances start with Uploaded 0, ProjectType 1, state 1 and an empty localPath. A bean
	 * built here or by createFromParcel therefore returns "" from getLocalPath until a caller
	 * stores something else.
	 */
	public Bean_CheckPicture() {
		super();
		Uploaded = 0;
		ProjectType = 1;
		state = 1;
		localPath = "";
	}
	@Override
	public String toString() {
		// Prints the ids, name, path, take time, description and upload flag, then Object's own
		// toString (class name and hash code) inside the brackets.
		return "Bean_checkPicture [CheckID=" + CheckID + ", PictureID=" + PictureID + ", PictureName=" + PictureName + ", PicturePath=" + PicturePath + ", TakeTime=" + TakeTime + ", Description=" + Description + ", Uploaded="
				+ Uploaded + ", toString()=" + super.toString() + "]";
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getStream() {
		return stream;
	}
	public void setStream(String stream) {
		this.stream = stream;
	}
	public String getExtendName() {
		return extendName;
	}
	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}
	public String getZbID() {
		return zbID;
	}

	public void setZbID(String zbID) {
		this.zbID = zbID;
	}

	public int getProjectType() {
		return ProjectType;
	}
	public void setProjectType(int projectType) {
		ProjectType = projectType;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getUploaded() {
		return Uploaded;
	}
	public String getCheckID() {
		return CheckID;
	}
	public void setCheckID(String checkID) {
		CheckID = checkID;
	}
	public String getPictureID() {
		return PictureID;
	}
	public void setPictureID(String pictureID) {
		PictureID = pictureID;
	}
	public String getPictureName() {
		return PictureName;
	}
	public void setPictureName(String pictureName) {
		PictureName = pictureName;
	}
	public String getPicturePath() {
		return PicturePath;
	}
	public void setPicturePath(String picturePath) {
		PicturePath = picturePath;
	}
	public String getTakeTime() {
		return TakeTime;
	}
	public void setTakeTime(String takeTime) {
		TakeTime = takeTime;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setUploaded(int uploaded) {
		Uploaded = uploaded;
	}
	
	/**
	 * Rebuilds a bean from a Parcel. It starts from the no-argument constructor's defaults and
	 * then overwrites fields in the exact order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<Bean_CheckPicture> CREATOR = new Creator<Bean_CheckPicture>() {
        
        @Override
        public Bean_CheckPicture[] newArray(int size) {
            return new Bean_CheckPicture[size];
        }
        
        @Override
        public Bean_CheckPicture createFromParcel(Parcel source) {
            Bean_CheckPicture mBean_CheckPicture = new Bean_CheckPicture();
            // The six readString calls and then the three readInt calls must match writeToParcel
            // one for one. Reading in any other order would shift every later value into the wrong
            // field.
            mBean_CheckPicture.CheckID = source.readString();
            mBean_CheckPicture.PictureID = source.readString();
            mBean_CheckPicture.PictureName = source.readString();
            mBean_CheckPicture.PicturePath = source.readString();
            mBean_CheckPicture.TakeTime = source.readString();
            mBean_CheckPicture.Description = source.readString();
            mBean_CheckPicture.Uploaded = source.readInt();
            mBean_CheckPicture.ProjectType = source.readInt();
            mBean_CheckPicture.state = source.readInt();
            return mBean_CheckPicture;
        }
    };
	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the six strings, then Uploaded, ProjectType and state as ints; the flags argument is
	 * not used. A field added here must be read at the same position in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		        dest.writeString(CheckID);
		        dest.writeString(PictureID);
		        dest.writeString(PictureName);
		        dest.writeString(PicturePath);
		        dest.writeString(TakeTime);
		        dest.writeString(Description);
		        dest.writeInt(Uploaded);
		        dest.writeInt(ProjectType);
		        dest.writeInt(state);
		
	}
	
	
	
}
