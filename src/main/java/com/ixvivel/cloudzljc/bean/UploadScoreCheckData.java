package com.ixvivel.cloudzljc.bean;

import java.util.List;

/**
 * All lists and values are public String-based fields, null until assigned.
 */
public class UploadScoreCheckData {

	/**
	 * The classes below are non-static inner classes, so each instance needs an enclosing
	 * UploadScoreCheckData, e.g. data.new ScoreItem().
	 */
	public List<ScoreItemInfo>				ScoreItemList;
	public List<ScoreItemDetailInfo>		ScoreItemDetailList;
	public List<CheckResultInfo>			CheckResultList;
	public List<CheckAgainInfo>				CheckAgainList;

	public List<CheckPictureInfo>			CheckPictureList;

	/** 这部分是上传的合并部分 **/
	public class ScoreItemInfo {
		public String		ID;

		public String		Score;

		/**
		 * This ScoreItem is the inner class below, which hides com.ixvivel.cloudzljc.bean.ScoreItem
		 * within this file.
		 */
		public List<ScoreItem>	ScoreItemList;

		public String		ItemID;
		public String		ProjectID;
		public String		UseId;

	}

	/** 这部分是上传的合并部分 **/
	public class ScoreItem {

		public String	ID;					// ID
		public String	ConScore;
		public String	ItemContentID;

	}

	// {
	// "ID": "2E2DDBA502364C9A9B67321CDDB59400",
	// "ScoreItemID": "7650FDFEC339407DBE7F8D5F6CD5BF31",
	// "ItemContentID": "974C2CE2345848409B12AE199C1F8B06",
	// "CheckPart": "检查部位",
	// "ConScore": "5"
	// }
	/** 这部分是上传的合并部分 **/
	public class ScoreItemDetailInfo {
		public String	ID;
		public String	ScoreItemID;
		public String	ItemContentID;
		public String	CheckPart;
		/**
		 * ConScore is sent as text, e.g. "5" as in the sample above.
		 */
		public String	ConScore;

	
	}

	/** 这部分是上传的合并部分 **/
	public class CheckResultInfo {
		public String	ID;
		public String	PID;
		public String	CheckTime;	
		public String	OwnerManID;	
		public String	RealName;
		public String	CheckResult;
	}
	
		// ID:124356
		// CheckResultID:124578
		// CheckTimePlan:2014-7-21
		// CheckTimeActual:2014-7-29
		// ResultDescription:这个地方是违章信息。
		// CheckResult:0(0-没有完成，1-已经完成)
	
	/** 这部分是上传的合并部分 **/
	public class CheckAgainInfo {
		public String	ID;
		public String	CheckResultID;
		public String	CheckTimePlan; 		// 计划检查时间
		public String	CheckTimeActual;  // 实际检查时间
		public String	ResultDescription;
		public String	CheckResult;
	}

	/** 这部分是上传的合并部分 **/
	public class CheckPictureInfo {
		public String	ID;
		public String	CheckID;
		public String	PictureData;
	}

}
