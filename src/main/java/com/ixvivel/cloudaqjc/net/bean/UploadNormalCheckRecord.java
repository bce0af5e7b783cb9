/*
 * Plain data holder for a batch upload of check records: five public lists, one per record kind,
 * whose elements are nested classes of public fields that callers fill in directly. There is no
 * logic here, so any link between entries of different lists exists only in the ID-named string
 * values the caller sets, and a list left unset stays null.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class UploadNormalCheckRecord {

	public List<UploadNormalCheck> normalCheckList;

	public List<UploadNormalDetail> normalDetailList;

	public List<UploadCheckPicture> checkPictureList;

	public List<UploadCheckResult> checkResultList;

	public List<UploadCheckAgain> checkAgainList;

	public static class UploadNormalCheck {
		public String ID;
		public String ProjectID;
		public String CheckDate;
	}
	
	public static class UploadNormalDetail {
		public String ID;
		public String NormalCheckID;
		public String CheckPart;
		public String UserID;
		public String ItemContentID;
	}

	public static class UploadCheckPicture {
		public String ID;
		public String PictureName;
		public String CheckID;
		public String Description;
		public String PicturePath;
		public String TakeTime;
		public String PhotoData;
		public String PictureIndex; 
		public String IsShow;
	}
	
	public static class UploadCheckResult {
		public String ID;
		public String DetailID;
		public String PictureID;
		public String CheckAccordingTo;
		public String CheckTime;
		public String ResultDescription;
		public String Rectification;
		public String OwnerManID;
		public String ItemID;
		public String StandardID;
		public String AgainID;
		public String recheck_time;
		public String FinalRiskID;
		public String RiskID;
		public String CheckResult;
		/**
		 * IsForced and isNeedFeedBack are primitive ints, so unlike the String fields they are
		 * never null; an unset IsForced reads as 0, the same value isNeedFeedBack is given
		 * explicitly.
		 */
		public int IsForced;
		public int isNeedFeedBack = 0;
		
		public String StandardName;
		public String StandardItem;
		public String AdjustTime;
		public String AdjustUser;
		public String AdjustRole;
	}
	
	public static class UploadCheckAgain {
		public String ID;
		public String CheckResult;
		public String CheckResultID;
		public String CheckTimePlan;
		public String CheckTimeActual;
		public String ResultDescription;
	}
}
