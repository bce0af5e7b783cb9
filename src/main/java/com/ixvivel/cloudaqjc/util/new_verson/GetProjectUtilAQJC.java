/*
 * Synchronizes a user's projects and their related check data from the server into the local
 * database, then reports one overall result to the caller's listener. synProjects starts with the
 * project-list request. When that succeeds, synSpecialAndScoreCheck queues three requests per
 * stored project, and each special-check list in turn queues one detail request per check. Every
 * response arrives at the single listener callbacknew, which dispatches on the request tag, hands
 * the payload to ParseUtil and counts the response. requestTimes, responseTimes and isSuccess are
 * shared counters: the result is reported when the two counts are equal, as failure if any counted
 * request failed.
 */
package com.ixvivel.cloudaqjc.util.new_verson;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.GetHttpDataUtil;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.bean.GetSpecialCheck;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

public class GetProjectUtilAQJC {

    private Context context;
    private String userId;
    /**
     * Requests counted in the current sync: 1 for the project list, plus one for each further
     * counted request.
     */
    private int requestTimes;
    /**
     * Responses received so far, successful or failed; the sync is finished when this equals
     * requestTimes.
     */
    private int responseTimes;
    /**
     * Cleared by any failed or non-zero-code response and set back to true only by the next
     * synProjects call.
     */
    private boolean isSuccess;
    private RequestListener callBack;

    public GetProjectUtilAQJC(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    /**
     * Resets the counters before the first request. Example: with two stored projects the count
     * becomes 1 + 2 × 3 = 7 once the project list is parsed, plus one for each special check found
     * later.
     */
    public void synProjects(RequestListener call) {

        isSuccess = true;
        requestTimes = 1;
        responseTimes = 0;

        this.callBack = call;
        MobileEduServiceNew.getInstance(context).getProjectsMethod(userId, callbacknew, "GetProjectList");
    }

    /**
     * Calls made before every counted request has answered do nothing. An empty project-list
     * response leaves both counts at 1 with isSuccess true, so it is reported as success.
     */
    private void isSysncEnded() {
        if (requestTimes == responseTimes) {
            if (isSuccess) {
                if (callBack != null)
                    callBack.onSuccess("刷新工程", "同步成功");
            } else {
                VolleyError error = new VolleyError("同步失败");
                if (callBack != null)
                    callBack.onFailed(error);
            }
        }
    }

    /**
     * head and end wrap a bare JSON payload as {"Data": ...} so that Gson can map it onto a bean's
     * Data list.
     */
    private String head = "{\"Data\": ";
    private String end = "}";

    /**
     * 请求监听
     */
    private RequestListener callbacknew = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            // Counted before the empty check, so an empty body still closes out its request.
            responseTimes++;

            if (TextUtils.isEmpty(response)) {
                isSysncEnded();
                return;
            }

            // code and data are inherited from RequestCallBackModel and are read only after
            // super.onSuccess has run.
            if (code == 0) {
                if (tag.equals("GetProjectList")) {
                    new ParseUtil(context).parseProject(data);
                    // Projects must be stored first, because synSpecialAndScoreCheck reads the
                    // project IDs back from the database to queue the next requests.
                    synSpecialAndScoreCheck(userId);
                    // This request goes through its own util and is not counted in requestTimes,
                    // so its outcome does not change the reported result.
                    new GetHttpDataUtil(context).getEncryptionLockMan();
                } else if (tag.contains("getSpecialCheckList")) {
                    // The project ID travels in the tag after the comma; for example, the tag
                    // "getSpecialCheckList,P1" gives P1 for the stored rows.
                    parseSpecialCheckList(head + data + end, tag.split(",")[1]);
                } else if (tag.contains("getSpecialCheckDetial")) {
                    new ParseUtil(context).parseSpecialCheckDetail(head + data + end,
                            tag.split(",")[1]);
                } else if ("getScoreCheck".equals(tag)) {
                    // The score-check and owner tags carry no project ID, because the parsers take
                    // ProjectID from each returned record.
                    new ParseUtil(context).parseScoreCheck(data);
                } else if ("getOwnManList".equals(tag)) {
                    new ParseUtil(context).parseOwnerMan(head + data + end);
                }
                // The end check runs after parsing, so requests added while parsing are counted
                // first. While only the first request is counted, it is skipped, since
                // synSpecialAndScoreCheck then reports directly.
                if (requestTimes != 1) {
                    isSysncEnded();
                }
            } else {
                // A non-zero code marks the whole sync as failed but still counts toward
                // completion, so the remaining responses can finish it.
                System.out.println("获取失败:code =  " + code);
                isSuccess = false;
                isSysncEnded();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            // A network error counts as a response too; without the increment the counts could
            // never match and the listener would never be called.
            super.onFailed(e);
            System.out.println("错误信息: " + e.toString());
            responseTimes++;
            isSuccess = false;
            isSysncEnded();
        }
    };


    /**
     * 解析返回的数据，并存储到数据库
     */
    private void parseSpecialCheckList(String data, String projectID) {
        Gson gson = new Gson();
        GetSpecialCheck getProject = gson.fromJson(data.toString(), GetSpecialCheck.class);

        // Each special check adds one counted detail request, raised before the send, so the count
        // already covers that answer when it arrives.
        if (getProject != null && getProject.Data != null && getProject.Data.size() > 0) {
            new ParseUtil(context).insertSpecialCheck(getProject, projectID);
            for (int i = 0; i < getProject.Data.size(); i++) {
                requestTimes++;
                MobileEduServiceNew.getInstance(context).getAQSpecialCheckDetail(getProject.Data.get(i).ID,
                        callbacknew, "getSpecialCheckDetial," + projectID);
            }
        }
    }


    // 同步专项检查,积分项检查,施工单位项目负责人列表、
    public void synSpecialAndScoreCheck(String userID) {
        // Picks the local database by app variant, and both branches queue the same three requests
        // per project; any other variant queues nothing and reports nothing here.
        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
            List<Project> plists = AqjcUserDBOperation.getInstance().getProListIDByuserID(userID);
            // In personal mode, or with no stored projects, nothing is requested and the listener
            // is told of success at once; requestTimes then stays 1, which is why onSuccess skips
            // its own end check.
            if (!Constants.IS_PERSONAL && plists != null && plists.size() > 0) {
                for (Project project : plists) {
                    String projectid = project.getId();
                    // 专项检查
                    MobileEduServiceNew.getInstance(context).getAQSpecialCheckList(projectid,
                            callbacknew, "getSpecialCheckList," + projectid);
                    requestTimes++;
                    // 积分项检查
                    MobileEduServiceNew.getInstance(context).getAQScoreCheckList(userId,
                            projectid, "", callbacknew, "getScoreCheck");
                    requestTimes++;
                    // 施工单位负责人列表
                    MobileEduServiceNew.getInstance(context).getOwnerManList(projectid,
                            callbacknew, "getOwnManList");
                    requestTimes++;
                }
            } else {
                if (null != callBack) {
                    callBack.onSuccess("aaaa", "bbbbb");
                }
            }

        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
            List<Project> plists = UserDBOperationXMXTCommom.getInstance().getProListIDByuserID(userID);
            if (!Constants.IS_PERSONAL && plists != null && plists.size() > 0) {
                for (Project project : plists) {
                    String projectid = project.getId();
                    // 专项检查
                    MobileEduServiceNew.getInstance(context).getAQSpecialCheckList(projectid,
                            callbacknew, "getSpecialCheckList," + projectid);
                    requestTimes++;
                    // 积分项检查
                    MobileEduServiceNew.getInstance(context).getAQScoreCheckList(userId,
                            projectid, "", callbacknew, "getScoreCheck");
                    requestTimes++;
                    // 施工单位负责人列表
                    MobileEduServiceNew.getInstance(context).getOwnerManList(projectid,
                            callbacknew, "getOwnManList");
                    requestTimes++;
                }
            } else {
                if (null != callBack) {
                    callBack.onSuccess("aaaa", "bbbbb");
                }
            }

        }

    }

}
