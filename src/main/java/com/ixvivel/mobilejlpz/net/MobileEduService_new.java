package com.ixvivel.mobilejlpz.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.util.Map;

/**
 * Server API of the side-station module. Each call posts a form (with the token) through Volley
 * to the server the user has set.
 */
public class MobileEduService_new {
    private static MobileEduService_new instance;
    private VolleyRequest request;

    private MobileEduService_new(Context context) {
        this.request = VolleyRequest.getInstance(context);
    }

    /**
     * Only the first context passed in is used to obtain the VolleyRequest.
     */
    public static MobileEduService_new getInstance(Context context) {
        if (instance == null)
            instance = new MobileEduService_new(context);
        return instance;
    }

    /**
     * One page of the app market list; the reply holds softwares.
     */
    public void getApplications(int pageNum, int pageCount, RequestListener listener, String tag) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("pageNum", "" + pageNum);
        params.put("pageCount", "" + pageCount);
        request.volleyPost(ServerConst.getNewFullURL("/api/bzt/getSoftwares"), params, listener, tag);
    }

    /**
     * The project with its unit projects, as JSON.
     */
    public void uploadProject_new(String project, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("project", project);
        request.volleyPost(ServerConst.getNewFullURL("/API/Common/UploadProject"), params, listener, tag);
    }

    /**
     * The side-station records of one day with their items, as a JSON list of UploadCheckSide.
     */
    public void uploadCheckSideRecord(String userId, String records, RequestListener listener, String tag) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("userId", userId);
        params.put("records", records);
        request.volleyPost(ServerConst.getNewFullURL("/API/JLPZ/UploadCheckSideRecord"), params, listener, tag);
    }

    /**
     * One photo of a side-station record, base64.
     */
    public void uploadPictures(String id, String userId, String recordId, String picture,
                               RequestListener listener, String tag) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("id", id);
        params.put("userId", userId);
        params.put("recordId", recordId);
        params.put("picture", picture);
        request.volleyPost(ServerConst.getNewFullURL("/API/JLPZ/UploadPicture"), params, listener, tag);
    }

    /**
     * A monthly sampling plan with its details, as the JSON of a PlanNet.
     */
    public void uploadedPlanDetails(String userId, String plan, RequestListener listener, String tag) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("userId", userId);
        params.put("plan", plan);
        request.volleyPost(ServerConst.getNewFullURL("/API/JLPZ/UploadPlanDetails"), params, listener, tag);
    }

    /**
     * The user's sampling plans changed since setTime; Data is a list of PlanNet.
     */
    public void SyncJZPlan(String setTime, String userId, RequestListener listener, String tag) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("setTime", setTime);
        params.put("userId", userId);
        request.volleyPost(ServerConst.getNewFullURL("/API/JLPZ/SyncPlan"), params, listener, tag);
    }
}
