/*
 * Server calls for the apps go through a single lazily created object that holds a shared
 * VolleyRequest. Each public method builds a string-to-string parameter map with the exact key
 * names the server reads, resolves its endpoint through ServerConst.getNewFullURL against the
 * currently selected host, and posts it with volleyPost. None of them return data; results reach
 * the caller only through the RequestListener, matched by the tag passed in. getInstance must be
 * called before any request method, and the Context of its first call is the one the shared
 * VolleyRequest is built from.
 */
package com.ixvivel.xmxtcommonlib.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧的报验的通用接口
 */
public class MobileEduServiceCommon {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static MobileEduServiceCommon instence;
    /**
     * Every request method posts through this one VolleyRequest, obtained from the Context given
     * to the constructor.
     */
    private VolleyRequest request;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private MobileEduServiceCommon(Context context) {
        request = VolleyRequest.getInstance(context);
    }

    /**
     * Later calls return the existing object and ignore their own context argument; only the first
     * caller's context is ever used.
     */
    public static MobileEduServiceCommon getInstance(Context context) {
        if (instence == null) {
            instence = new MobileEduServiceCommon(context);
        }
        return instence;
    }

    /**
     * 上传加密锁
     *
     * @param UserID
     * @param Code
     * @param tag
     * @param listener
     */
    public void EncryptionLock(String UserID, String Code,
                               String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("UserID", UserID);
        map.put("Code", Code);
        String url = ServerConst.getNewFullURL("/api/COMMON/BindZLRJ");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 获取加密锁
     *
     * @param UserID
     * @param Code
     * @param tag
     * @param listener
     */
    public void getEncryPtionNum(String UserID, String Code,
                                 String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("UserID", UserID);
        map.put("Code", "");

        String url = ServerConst.getNewFullURL("/api/COMMON/GetZLRJ");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 删除加密锁
     *
     * @param UserID
     * @param Code
     * @param tag
     * @param listener
     */
    public void delEncryPtionNum(String UserID, String Code,
                                 String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("UserID", UserID);
        map.put("Code", Code);

        String url = ServerConst.getNewFullURL("/api/COMMON/BindZLRJDel");
        request.volleyPost(url, map, listener, tag);
    }

    //新通用表数据上传
    public void uploadCommonFormRecordData(String ID, String TableID, String TableName,
                                           String ProjectID, String SingleID, String UserID,
                                           String DataDetail, String CreateTime, String uploadType,
                                           RequestListener listener) {
        // Each argument goes under a key of the same name; the server matches these key names
        // exactly.
        Map<String, String> map = new HashMap<>();
        map.put("ID", ID);
        map.put("TableID", TableID);
        map.put("TableName", TableName);
        map.put("ProjectID", ProjectID);
        map.put("SingleID", SingleID);
        map.put("UserID", UserID);
        map.put("DataDetail", DataDetail);
        // TextUtils.isEmpty is true for both null and "", so the CreateTime key is always present
        // and is either the given text or "".
        if (!TextUtils.isEmpty(CreateTime)) {
            map.put("CreateTime", CreateTime);
        } else {
            map.put("CreateTime", "");
        }

        String url = "";
        // Only the exact text "upload_xcsy" picks the SY endpoint; any other value, including a
        // typo, goes to the SG endpoint. A null uploadType throws NullPointerException from
        // equals.
        if (uploadType.equals("upload_xcsy")) {
            // No leading slash here, so getNewFullURL inserts one: "api/SY/gd" becomes host +
            // "/api/SY/gd".
            url = ServerConst.getNewFullURL("api/SY/gd");
        } else {
            url = ServerConst.getNewFullURL("api/SG/gd");
        }

        // uploadType doubles as the request tag, so the listener can tell the two kinds of upload
        // apart by it.
        request.volleyPost(url, map, listener, uploadType);
    }


    //新通用表数据批量上传
    public void uploadCommonFormRecordListData(String dataList, String uploadType,
                                               RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        // The whole batch goes up as one text value under the single key "data".
        map.put("data", dataList);

        String url = "";
        // "upload_xcsy" selects the SY batch endpoint and "upload_sgjl" the SG one.
        if (uploadType.equals("upload_xcsy")) {
            url = ServerConst.getNewFullURL("api/SY/GDList");
        } else if (uploadType.equals("upload_sgjl")) {
            url = ServerConst.getNewFullURL("api/SG/GDList");
        }

        request.volleyPost(url, map, listener, uploadType);
    }

    /**
     * 上传现场检查照片数据
     *
     * @param mUserID
     * @param path
     * @param extension
     * @param takeTime
     * @param checkID
     * @param type
     * @param tag
     * @param listener
     */
    public void uploadGdPhotoData(String mUserID, String path,
                                  String extension, String takeTime, String checkID,
                                  int type, String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        // The user id is sent under the key "ID", not "UserID".
        map.put("ID", mUserID);
        map.put("path", path);
        map.put("extension", extension);
        map.put("takeTime", takeTime);
        map.put("checkID", checkID);

        String url = "";
        // type 0 posts to UPLOAD_PHOTO_SY ("/API/sy/UploadPhoto"); every other int, e.g. 1 or -1,
        // posts to UPLOAD_PHOTO ("/API/sg/UploadPhoto").
        if (type == 0) {
            url = ServerConst.getNewFullURL(ServerConst.UPLOAD_PHOTO_SY);
        } else {
            url = ServerConst.getNewFullURL(ServerConst.UPLOAD_PHOTO);
        }

        request.volleyPost(url, map, listener, tag);
    }

    //获取评分的汇总情况
    public void getScoreSummaryData(String UserID, String ProjectID, String Year,
                                    String Type, String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userID", UserID);
        map.put("PrjID", Year);
        map.put("Year", ProjectID);
        map.put("Type", Type);

        String url = ServerConst.getNewFullURL("/api/AQJC/GetResultList");
        request.volleyPost(url, map, listener, tag);
    }


    //获取评分的汇总情况
    public void getScoreSummaryData_ZLJC(String UserID, String ProjectID, String Year,
                                         String Type, String tag, RequestListener listener) {
        // Builds exactly the same parameters as getScoreSummaryData; the only difference is the
        // ZLJC endpoint below.
        Map<String, String> map = new HashMap<>();
        map.put("userID", UserID);
        map.put("PrjID", Year);
        map.put("Year", ProjectID);
        map.put("Type", Type);

        String url = ServerConst.getNewFullURL("/api/ZLJC/GetResultList");
        request.volleyPost(url, map, listener, tag);
    }

    //获取用户类型
    public void getUserTypeForJw(String userID, String tag, RequestListener listener) {

        Map<String, String> map = new HashMap<>();
        map.put("userID", userID);

        String url = ServerConst.getNewFullURL("/api/common/GetUserInfo");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 上传安全报告记录
     *
     * @param record_id
     * @param user_id
     * @param SumScore
     * @param Score
     * @param Describe
     * @param CreateUser
     * @param CreateTime
     * @param sourceType
     * @param strUpload
     */
    public void UploadAQBZHRecord(String record_id, String user_id,
                                  String SumScore, String Score, String Describe,
                                  String CreateUser, String CreateTime, String sourceType,
                                  String strUpload, String tag, RequestListener listener) {

        Map<String, String> map = new HashMap<>();

        // Arguments are renamed to the server's keys: record_id to "RecordID", user_id to "ID",
        // sourceType to "SourceType" and strUpload to "Items".
        map.put("RecordID", record_id);
        map.put("ID", user_id);
        map.put("SumScore", SumScore);
        map.put("Score", Score);
        map.put("Describe", Describe);
        map.put("CreateUser", CreateUser);
        map.put("CreateTime", CreateTime);
        map.put("SourceType", sourceType);
        map.put("Items", strUpload);

        String url = ServerConst.getNewFullURL("/api/AQJC/UploadAQBZHRecord");
        request.volleyPost(url, map, listener, tag);
    }

    //获取通知列表数据
    public void getNoticeList(String userID, String searchKey, int pageIndex,
                              int pageSize, String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        // The project id comes from Constants.PROJECT_ID, not from any argument.
        map.put("ID", Constants.PROJECT_ID);
        // Concatenating with "" turns a null argument into the text "null" instead of storing a
        // null value; the ints below become decimal text, e.g. pageIndex 2 becomes "2".
        map.put("userId", userID + "");
        map.put("searchKey", searchKey + "");
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");

        String url = ServerConst.getNewFullURL("/api/common/notice");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * @param userId         用户id
     * @param searchKey      关键字
     * @param standard_level 标准级别
     * @param area_id        地区级别
     * @param pageIndex      页数
     * @param pageSize       条数
     */
    public void getStandardList(String userId, String searchKey, String standard_level,
                                String area_id, int pageIndex,
                                int pageSize, String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId + "");
        map.put("standard_level", standard_level + "");
        map.put("area_id", area_id + "");
        // searchKey is stored unconverted, so a null stays a null map value, unlike the "+ \"\""
        // fields above.
        map.put("searchKey", searchKey);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        String url = ServerConst.getNewFullURL("/api/common/standardList");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * @param userId     用户id
     * @param standardId 标准id
     */
    public void getStandardContent(String userId, String standardId, String tag, RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId + "");
        map.put("standardId", standardId);

        // Returns the catalog for one standard; getStandardArticle then pages through its
        // chapters.
        String url = ServerConst.getNewFullURL("/api/gczl/getCatalog");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 分页获取章节内容
     */
    public void getStandardArticle(String userId, String standardId, String chapterId,int isPullDown,
                                   int isForced, int isCatalog, int count, String tag,
                                   RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId + "");
        map.put("standardId", standardId);
        map.put("chapterId", chapterId);
        // The int flags are sent as their decimal text, e.g. isForced 1 becomes "1".
        map.put("isPullDown",String.valueOf(isPullDown));
        map.put("isForced", String.valueOf(isForced));
        map.put("isCatalog", String.valueOf(isCatalog));
        map.put("count", String.valueOf(count));
        // isFirst is always sent as "1", whatever the other arguments are.
        map.put("isFirst", "1");

        String url = ServerConst.getNewFullURL("/api/gczl/GetPullChapters");
        request.volleyPost(url, map, listener, tag);
    }

    //获取文档列表数据
    public void getDocumentList(String tag, RequestListener listener) {

        Map<String, String> map = new HashMap<>();
        // The only parameter is the project id from Constants.PROJECT_ID.
        map.put("ID", Constants.PROJECT_ID);

        String url = ServerConst.getNewFullURL("/api/common/GetDocList");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 上传签字图片数据
     *
     * @param mUserID
     * @param RecordID
     * @param RecordType
     * @param SignPoint
     * @param userID
     * @param UserName
     * @param SignData
     * @param signType
     * @param type      创建时间
     * @param tag
     * @param listener
     */
    public void uploadSignPhoto(String mUserID, String RecordID,
                                int RecordType, String SignPoint, String userID,
                                String UserName, String SignData, int signType,
                                String type, String tag, RequestListener listener) {


        // Starts from the map returned by BaseParams.getBaseParameter() instead of a new HashMap,
        // so its shared fields go along; any key below that already exists there is replaced by
        // put.
        Map<String, String> map = BaseParams.getBaseParameter();
        map.put("ID", mUserID);
        map.put("RecordID", RecordID);
        // "" + int gives decimal text, e.g. RecordType 3 becomes "3"; SignPoint is already a
        // String, so the prefix only turns null into "null".
        map.put("RecordType", "" + RecordType);
        map.put("SignPoint", "" + SignPoint);
        map.put("SignData", SignData);
        map.put("UserID", userID);
        map.put("UserName", UserName);
        map.put("SignType", "" + signType);
        // The type argument is what is sent as CreateTime.
        map.put("CreateTime", type);

        String url = ServerConst.getNewFullURL("/API/sys/UploadSignPhoto");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 之前的保存回复
     *
     * @param UserID
     * @param Reviews
     * @param sourceType
     * @param pics
     */
    public void UploadCollectReviews(String UserID, String Reviews,
                                     String sourceType, String pics, String tag, RequestListener listener) {

        Map<String, String> map = new HashMap<>();
        map.put("UserID", UserID);
        map.put("Reviews", Reviews);
        // sourceType is sent under the key "Kind".
        map.put("Kind", sourceType);
        map.put("Pics", pics);

        // Written without a leading slash; getNewFullURL adds it.
        String url = ServerConst.getNewFullURL("api/sys/CollectReviews");
        request.volleyPost(url, map, listener, tag);
    }


    //删除工程
    public void uploadDelProject(String ID, RequestListener listener, String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("ID", ID);

        String url = ServerConst.getNewFullURL("/API/common/DelProject");
        request.volleyPost(url, map, listener, tag);
    }

    //编辑工程
    public void uploadEditProject(String userID, String ID, String Type,
                                  String Province, String Name, String DTID,
                                  String DTName, String Kind,
                                  RequestListener listener, String tag) {

        Map<String, String> map = new HashMap<>();
        map.put("UserID", userID);
        map.put("ID", ID);
        map.put("Type", Type);
        map.put("Province", Province);
        map.put("Name", Name);
        map.put("DTID", DTID);
        // Keys must match the server exactly; DTName is sent as "DTname".
        map.put("DTname", DTName);
        map.put("Kind", Kind);

        String url = ServerConst.getNewFullURL("/API/common/EditProject");
        request.volleyPost(url, map, listener, tag);

    }

    /**
     * 整改回复
     *
     * @param listMsg
     * @param tag
     * @param listener
     */
    public void pushFeedBackInfo(String listMsg, final String tag, RequestListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("listMsg", listMsg);

        // getNewFullURL already returns a String; trim strips any whitespace around the joined URL
        // before it is posted.
        String url = ServerConst.getNewFullURL("/api/SYS/UploadCorrective").toString().trim();
        request.volleyPost(url, params, listener, tag);
    }


    /**
     * 整改回复 图片
     *
     * @param mUserID   用户id
     * @param CheckID
     * @param PhotoData 照片数据
     * @param tag
     * @param listener
     */
    public void pushFeedBackPhotos(String mUserID, String CheckID,
                                   String PhotoData, String tag, RequestListener listener) {

        Map<String, String> map = new HashMap<>();
        // PhotoData is posted as one text field alongside the user id under "ID" and the check id.
        map.put("ID", mUserID);
        map.put("CheckID", CheckID);
        map.put("PhotoData", PhotoData);

        String url = ServerConst.getNewFullURL("/API/SYS/UploadPhoto");
        request.volleyPost(url, map, listener, tag);
    }


    /**
     * 获取原材料供应商，渣土运输单位
     *
     * @param mUserID
     * @param tag
     * @param listener
     */
    public void getMeteralProvider(String mUserID, RequestListener listener, String tag) {

        Map<String, String> map = new HashMap<>();
        // The argument is sent under the key "projectId", whatever its parameter name says.
        map.put("projectId", mUserID);

        String url = ServerConst.getNewFullURL(null) + ServerConst.MeteralProvider;
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * 获取推送人员
     *
     * @param mUserID
     * @param tag
     * @param listener
     */
    public void getPushMan(String mUserID, RequestListener listener, String tag) {

        Map<String, String> map = new HashMap<>();
        // Sent under "projectID", capital D, unlike "projectId" in getMeteralProvider.
        map.put("projectID", mUserID);

        String url = ServerConst.getNewFullURL("/api/Common/GetOwnerManListTest");
        request.volleyPost(url, map, listener, tag);
    }

    /**
     * Callback contract: success receives the tag and the response data, failure receives only the
     * tag.
     */
    public interface RequestCallBack {
        public void onSuccess(String cbTag, String data);

        public void onFailed(String cbTag);
    }

}
