/*
 * Holds one re-inspection after rectification: IDs tying it to a check result and a score check,
 * planned and actual dates, the rectification text, a result code, an upload flag, an audio path,
 * attached photos and a drawing with a located point. Setters store values as given. Nothing here
 * keeps the photo list and PicCount in agreement, so a caller that sets one must also set the
 * other if both are read.
 */
package com.ixvivel.cloudzljc.entity;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

/**
 * 整改后检查实体类
 *
 */

public class Bean_CheckAgain {

    /**
     * Starts null, unlike the String fields that start as "", so readers must check for null
     * before iterating.
     */
    private List<Bean_CheckPicture> photos;//关联图片集合

    private String CheckResultID = "";            // 问题检验编号

    private String CheckAgainID = "";//整改后检查ID

    private String CheckTimePlan = "";//整改日期

    private String CheckTimeActual = "";//复查日期

    private String ResultDescription = "";// 整改结果

    /**
     * Stays -1 until setCheckResult is called, so an unset result can be told apart from a stored
     * 0.
     */
    private int CheckResult = -1; //复查结果

    private int Uploaded = 0;//0 未上传 1  已上传

    private String audioPath = "";//语音路径

    /**
     * Set on its own; it is not computed from the photos list.
     */
    private int PicCount;//关联图片个数 （ 针对只统计图片总数的情况 ）

    public String getScoreCheckId() {
        return scoreCheckId;
    }

    public void setScoreCheckId(String scoreCheckId) {
        this.scoreCheckId = scoreCheckId;
    }

    private String scoreCheckId;

    public List<Bean_CheckPicture> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Bean_CheckPicture> photos) {
        this.photos = photos;
    }

    /**
     * Returns the same field as isUploaded, so either name reads the 0/1 upload flag.
     */
    public int getUploaded() {
        return Uploaded;
    }

    public String getDrawingId() {
        return drawingId;
    }

    public void setDrawingId(String drawingId) {
        this.drawingId = drawingId;
    }

    public String getDrawingPath() {
        return drawingPath;
    }

    public void setDrawingPath(String drawingPath) {
        this.drawingPath = drawingPath;
    }

    public String getPointXy() {
        return pointXy;
    }

    public void setPointXy(String pointXy) {
        this.pointXy = pointXy;
    }

    /**
     * drawingId, drawingPath and pointXy start null and are only stored, never parsed; the point
     * stays as text.
     */
    private String drawingId;//图纸 id

    private String drawingPath;//图纸路径

    private String pointXy;//定位点坐标

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getPicCount() {
        return PicCount;
    }

    public void setPicCount(int picCount) {
        PicCount = picCount;
    }

    public Bean_CheckAgain() {


    }

    /**
     * Includes the ID, date, result and upload fields plus Object.toString's class name and hash,
     * but not photos, audio, drawing, user or project values.
     */
    @Override
    public String toString() {
        return "Bean_CheckAgain [CheckResultID=" + CheckResultID + ", CheckAgainID="
                + CheckAgainID + ", CheckTimePlan=" + CheckTimePlan
                + ", CheckTimeActual=" + CheckTimeActual + ", ResultDescription="
                + ResultDescription + ", CheckResult=" + CheckResult
                + ", Uploaded=" + Uploaded + ", toString()=" + super.toString() + "]";
    }


    public String getCheckResultID() {
        return CheckResultID;
    }


    public void setCheckResultID(String checkResultID) {
        CheckResultID = checkResultID;
    }


    public String getCheckAgainID() {
        return CheckAgainID;
    }


    public void setCheckAgainID(String checkAgainID) {
        CheckAgainID = checkAgainID;
    }


    public String getCheckTimePlan() {
        return CheckTimePlan;
    }


    public void setCheckTimePlan(String checkTimePlan) {
        CheckTimePlan = checkTimePlan;
    }


    public String getCheckTimeActual() {
        return CheckTimeActual;
    }


    public void setCheckTimeActual(String checkTimeActual) {
        CheckTimeActual = checkTimeActual;
    }


    public String getResultDescription() {
        return ResultDescription;
    }


    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }


    public int getCheckResult() {
        return CheckResult;
    }


    public void setCheckResult(int checkResult) {
        CheckResult = checkResult;
    }


    public int isUploaded() {
        return Uploaded;
    }


    public void setUploaded(int uploaded) {
        Uploaded = uploaded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    private String projectId;



}
