/*
 * Groups a special-check upload: detail rows with user, project, detail id, score and check part,
 * plus results, pictures and rechecks in the normal-check types.
 */
package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class UploadSpecialCheckRecord {

	public List<UploadSpecialDetai> specialDetailList;
	
	public List<UploadNormalCheckRecord.UploadCheckResult> checkResultList;
	public List<UploadNormalCheckRecord.UploadCheckPicture> checkPictureList;
	public List<UploadNormalCheckRecord.UploadCheckAgain> checkAgainList;

	public static class UploadSpecialDetai {

		public String ID;
		public String UserID;
		public String ProjectID;
		public String DetailID;
		public String Score;
		public String CheckPart;
	}

	
}
