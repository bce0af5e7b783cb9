/*
 * Groups what a score-check upload sends: score items, their detail rows, and the check results,
 * pictures and rechecks in the normal-check record's types. Items link to a check by ScoreCheckID
 * and details to an item by ScoreItemID, and an item can also carry its own DetailList.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class UploadScoreCheckRecord {

	public List<UploadScoreItem> scoreItemList;
	public List<UploadScoreItemDetai> scoreItemDetailList;
	
	public List<UploadNormalCheckRecord.UploadCheckResult> checkResultList;
	public List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList;
	public List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList;

	public static class UploadScoreCheck {
		public String ID;
		public String CheckDate;
		public String CheckType;
		public String MyVersion;
		public String ProjectID;
		public String Score;
	}

	public static class UploadScoreItem {
		public String ID;
		public String UserID;
		public String Score;
		public String ScoreCheckID;
		public String ItemID;
		public List<UploadScoreItemDetai> DetailList;
		public boolean IsReport;
		public String ReportTime;
		public String WeightScore;
	}

	public static class UploadScoreItemDetai {
		public String ID;
		public String ScoreItemID;
		public String CheckPart;
		public String ItemContentID;
		public String ConScore;
		public int chosen;

	}
}
