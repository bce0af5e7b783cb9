/*
 * Holds two lists from one reply: score-check records by project and date, and score items that
 * point back to a check through ScoreCheckID.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class GetScoreCheck {

	public List<ScoreCheckInfo> ScoreCheckInfo;
	public List<ScoreItem> ScoreItemList;

	/**
	 * 评分检查信息。
	 */
	public static class ScoreCheckInfo {

		public String ID;
		public String MyVersion;
		public String ProjectID;
		public String CheckDate;
	}

	public static class ScoreItem {
		public String ID;
		public String ScoreCheckID;
		public String ItemID;
		public String UserID;
		public String WeightScore;
	}

}
