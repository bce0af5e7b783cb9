/*
 * Wraps the server's project, check, photo and record endpoints behind one shared instance. Each
 * request method puts the caller's values into a string map under the field names the server
 * expects. It builds the full address with ServerConst.getNewFullURL and hands the map, listener
 * and tag to the shared VolleyRequest POST helper, so the reply arrives later through the
 * listener. downPicture works differently: it runs a blocking HTTP GET itself and returns a local
 * file path.
 */
package com.ixvivel.cloudzljc.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MobileEduServiceNew {
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static MobileEduServiceNew instence;

	private VolleyRequest request;

	private MobileEduServiceNew(Context context) {
		this.request = VolleyRequest.getInstance(context);
	}

	/**
	 * The first call builds the instance from the given context; later calls return it and do not
	 * use their context.
	 */
	public static MobileEduServiceNew getInstance(Context context) {
		if (instence == null)
			instence = new MobileEduServiceNew(context);
		return instence;
	}

	/**
	 * The user id is sent under the key userID, and the project list reply goes to the listener
	 * under the given tag.
	 */
	public void getProjectsMethod(String userId, RequestListener listener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		String url = ServerConst.getNewFullURL("/api/common/GetProjectList_JW");
		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 更新project列表
	 *
	 * @param project
	 *            以jsonarray的形式上传
	 */
	public void uploadProject_new(String project, String tag, RequestListener reqListener) {
		// The project text is sent unchanged as one form field, so the caller must already have
		// written the list as a JSON array string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("project", project);
		String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * Both lists arrive as finished strings and are sent as they are, with no encoding done here.
	 */
	public void pushOwnerInfo(String listMsg, String listCheck, String tag, RequestListener reqListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("listMsg", listMsg);
		params.put("listCheck", listCheck);
		String url = ServerConst.getNewFullURL("/api/SYS/SYSMessagePush");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * Sends the score header and its item list as two separate string fields in one POST.
	 */
	public void uploadAqScorecheck_person(String scoreCheck, String scoreItemList, String tag,
			RequestListener reqListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ScoreCheck", scoreCheck);
		params.put("ScoreItemList", scoreItemList);
		String url = ServerConst.getNewFullURL("API/ZLJC/UploadZLScore");
		request.volleyPost(url, params, reqListener, tag);
	}

	public void getAQScoreCheckList(String userId, String projectId, String lastDate,
			RequestListener reqListener, String tag) {
		// lastDate goes through exactly as the caller formatted it; nothing here parses it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", userId);
		params.put("projectID", projectId);
		params.put("lastDate", lastDate);
		String url = ServerConst.getNewFullURL("/API/ZLJC/GetZLScoreCheckList");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * 上传评分检查表
	 */
	public void uploadAQScoreCheck_new(String scoreItemList, String scoreItemDetailList,
			String checkResultList, String checkAgainList, String checkPictureList, String tag,
			RequestListener reqListener) {
		// All five lists go in one POST, so the items, details, results, re-checks and pictures of
		// a score check upload together.
		Map<String, String> params = new HashMap<String, String>();
		params.put("scoreItemList", scoreItemList);
		params.put("scoreItemDetailList", scoreItemDetailList);
		params.put("checkResultList", checkResultList);
		params.put("checkAgainList", checkAgainList);
		params.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLScoreCheck");
		request.volleyPost(url, params, reqListener, tag);
	}

	public void getOwnerManList(String projectID, RequestListener reqListener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectID", projectID);
		String url = ServerConst.getNewFullURL("/API/Common/GetOwnerManList");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * The argument is sent under the key specialCheckID, whatever the parameter name suggests.
	 */
	public void getZLSpecialCheckDetail(String specialcheckDetailId, RequestListener reqListener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("specialCheckID", specialcheckDetailId);
		String url = ServerConst.getNewFullURL("/API/ZLJC/GetZLSpecialCheckDetail");
		request.volleyPost(url, params, reqListener, tag);
	}

	public void getZLSpecialCheckList(String projectId, RequestListener reqListener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectId", projectId);
		String url = ServerConst.getNewFullURL("/API/ZLJC/GetZLSpecialCheckList");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * 上传正常检查表
	 */
	public void uploadAQNormalCheck_new(String normalCheckList, String normalDetailList,
			String checkResultList, String checkAgainList, String checkPictureList, String tag,
			RequestListener reqListener) {
		// Same five-list layout as the score check upload, with the normal check list and its
		// details in the first two fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("normalCheckList", normalCheckList);
		params.put("normalDetailList", normalDetailList);
		params.put("checkResultList", checkResultList);
		params.put("checkAgainList", checkAgainList);
		params.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLNormalCheck");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * 上传专项检查表
	 */
	public void uploadAQSpecialCheck_new(String specialDetailList,
			String checkResultList, String checkAgainList, String checkPictureList, String tag,
			RequestListener reqListener) {
		// Uses the same fields as the normal check upload but has no header list, only the special
		// details.
		Map<String, String> params = new HashMap<String, String>();
		params.put("specialDetailList", specialDetailList);
		params.put("checkResultList", checkResultList);
		params.put("checkAgainList", checkAgainList);
		params.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLSpecialCheck");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * 通过章节id获取对应的文章详情
	 */
	public void getChapterContent(String chapterId, String tag, RequestListener reqListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("chapterId", chapterId);
		// The path comes from the ServerConst.GetChapterContent constant rather than a literal.
		String url = ServerConst.getNewFullURL(ServerConst.GetChapterContent);
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * 推送反馈信息附带图片
	 */
	public void pushFeedBackPhotos(String id, String checkId, String photoData, String tag,
			RequestListener reqListener) {
		// PhotoData is one string field in the form body, so the image must already be encoded as
		// text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", id);
		params.put("CheckID", checkId);
		params.put("PhotoData", photoData);
		String url = ServerConst.getNewFullURL("/API/SYS/UploadPhoto");
		request.volleyPost(url, params, reqListener, tag);
	}

	public void uploadZlbzhProjectStop(String id, String stopDespription,
			String stopDescripPics, String tag, RequestListener reqListener) {
		// The stop text and its pictures go to the server under the keys StopDescription and
		// StopDescripPics.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", id);
		params.put("StopDescription", stopDespription);
		params.put("StopDescripPics", stopDescripPics);
		String url = ServerConst.getNewFullURL("/API/Common/SetProjectStop");
		request.volleyPost(url, params, reqListener, tag);
	}

	/**
	 * Returns the local path for the file name that FileUtil derives from url. If a file with that
	 * name already exists in the drawing folder, it returns that path with no network call.
	 * Otherwise it downloads the file and returns null when the response code is not 200. It does
	 * network I/O directly, so on Android it belongs on a worker thread.
	 */
	public String downPicture(final String url, String tag, final ProgressDialog dialog) throws Exception {
		String fileName = FileUtil.getFileName(url);
		File fileZip = new File(FileUtils.getDrawingPath(), fileName);
		if (fileZip.exists()) {
			return fileZip.getAbsolutePath();
		} else {
			URL url1 = new URL(url);
			//创建连接
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect step is limited to five seconds; no read timeout is set here.
			conn.setConnectTimeout(5 * 1000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				// getContentLength gives -1 when the server sends no length, and that value goes
				// into setMax and the size text as it is.
				long total = conn.getContentLength();
				dialog.setMax((int) total);
				// Data is written to name.tmp first, so a broken download never leaves a partial
				// file under the final name, which the existence check above would later return as
				// finished.
				File tmpFile = new File(fileZip.getPath() + ".tmp");
				InputStream is = null;
				FileOutputStream fos = null;
				BufferedInputStream bis = null;
				boolean complete = false;
				try {
					is = conn.getInputStream();
					fos = new FileOutputStream(tmpFile);
					bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					int progress = 0;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						progress += len;
						dialog.setProgress(progress);
						// Converts bytes to megabytes for display: 1572864 of 3145728 bytes shows
						// as 1.50M/3.00M.
						dialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", (float) (progress / 1024d / 1024d), (float) (total / 1024d / 1024d)));
					}
					// Closing before the rename makes sure every written byte is in the file when
					// it takes its final name; closing it again in finally has no effect.
					fos.close();
					// complete becomes true only if the rename succeeds.
					complete = tmpFile.renameTo(fileZip);
				} finally {
					closeQuietly(fos);
					closeQuietly(bis);
					closeQuietly(is);
					conn.disconnect();
					// An exception or a failed rename leaves complete false, so the temporary file
					// is deleted; any exception still reaches the caller.
					if (!complete) {
						tmpFile.delete();
					}
				}
				// This check also covers a failed rename, in which case null is returned.
				if (fileZip.exists()) {
					return fileZip.getAbsolutePath();
				}
				return null;
			}
			return null;
		}
	}

	/**
	 * Ignores IOException so that a failure closing one stream does not stop the others from
	 * closing or hide the exception already in flight.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 获取项目单体列表
	 */
	public void getConstructionStageList(String prjId, RequestListener listener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		// The project id is sent under the key PrjID.
		params.put("PrjID", prjId);

		String url = ServerConst.getNewFullURL("/api/COMMON/GetSingleList");
		request.volleyPost(url, params, listener, tag);
	}

	public void uploadConstructionStageList(String prjId, String sourceType,
			String year, String month, String singleList, String tag, RequestListener listener) {
		// Year and month are sent as strings exactly as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("PrjID", prjId);
		params.put("SourceType", sourceType);
		params.put("Year", year);
		params.put("Month", month);
		params.put("SingleList", singleList);

		String url = ServerConst.getNewFullURL("/API/Common/SetSingleList");
		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 上传记录
	 */
	public void uploadZlbzhRecord(Map<String, String> params, String tag, RequestListener listener) {
		// The caller builds the whole form map, so the field names for this upload are decided
		// outside this class.
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLBZHRecord");
		request.volleyPost(url, params, listener, tag);
	}

	public void uploadZlbzhPhoto(Map<String, String> params, String tag, RequestListener listener) {
		// Like uploadZlbzhRecord, this sends the caller's map without changes.
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLBZHPhoto");
		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 上传复查记录
	 */
	public void uploadZlbzhReviewRecord(Map<String, String> params, String tag, RequestListener listener) {
		// The caller's map is posted as it is to the re-check endpoint.
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLBZHRecheck");
		request.volleyPost(url, params, listener, tag);
	}

	public interface RequestCallBack {
		public void onSuccess(String str, String requestTag);

		public void onFailed(String str);
	}

}
