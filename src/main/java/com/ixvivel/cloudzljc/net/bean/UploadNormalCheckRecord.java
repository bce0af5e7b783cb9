/*
 * Bundles five separate lists of flat records into one object, one list per nested type. The
 * nested records hold no object references to one another. They relate only through string ID
 * fields, so whoever fills the lists must keep those IDs consistent across them.
 */
package com.ixvivel.cloudzljc.net.bean;

import java.util.List;

public class UploadNormalCheckRecord {

	public List<UploadNormalCheck> normalCheckList;
	public List<UploadNormalDetail> normalDetailList;
	public List<UploadCheckResult> checkResultList;
	public List<UploadCheckPicture> checkPictureList;
	public List<UploadCheckAgain> checkAgainList;

	public static class UploadNormalCheck {
		public String ID;
		public String SingleID;
		public String CheckDate;
	}

	public static class UploadNormalDetail {
		public String ID;
		public String NormalCheckID;
		public String CheckPart;
		public String UserID;
		public String partId;
		/**
		 * partType is the only int in this record, so an unset value reads as 0 rather than null.
		 */
		public int partType;
		public String waterPeriodID;
	}

	public static class UploadCheckResult {

		public String ID;
		public String DetailID;
		public String ItemID;
		public String CheckResult;
		public String CheckPart;
		public String CheckTime;
		public String Rectification;
		public String StandardID;
		public String StandardName;
		public String StandardItem;
		public String CheckAccordingTo;
		public String CheckAccordingDescription;
		public String CheckAccordingNote;
		/**
		 * These two booleans default to false when not set, while the String fields default to
		 * null.
		 */
		public boolean IsForced;
		public boolean IsMainControled;
		public String OwnerManID;
		public String AdjustTime;
		public String AdjustUser;
		public String AdjustRole;
		public String PictureID;
		public String RiskID;
		public String ResultDescription;
		public String AgainID;
		public String recheck_time;
	}

	public static class UploadCheckPicture {

		public String ID;
		public String CheckID;
		public String PictureName;
		public String PicturePath;
		public String TakeTime;
		public String PictureIndex;
		public String Description;
		public String PhotoData;
		public String IsShow;

	}

	public static class UploadCheckAgain {

		public String ID;
		public String CheckResultID;
		public String CheckTimeActual;
		public String CheckTimePlan;
		public String CheckResult;
		public String ResultDescription;
	}

}
