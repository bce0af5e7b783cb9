package com.ixvivel.cloudzljc.bean;

/**
 * 复查记录 (a zljc_checkagain row), the legacy form of entity.Bean_CheckAgain.
 */
public class CheckAgain {
    private String id;
    private String checkResultId;
    private String checkTimePlan;
    private String checkTimeActual;
    private String resultDescription;
    private int checkResult;
    private int uploaded;
    private String drawingId;
    private String drawingPath;
    private String pointXy;
    private String audioPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckResultId() {
        return checkResultId;
    }

    public void setCheckResultId(String checkResultId) {
        this.checkResultId = checkResultId;
    }

    public String getCheckTimePlan() {
        return checkTimePlan;
    }

    public void setCheckTimePlan(String checkTimePlan) {
        this.checkTimePlan = checkTimePlan;
    }

    public String getCheckTimeActual() {
        return checkTimeActual;
    }

    public void setCheckTimeActual(String checkTimeActual) {
        this.checkTimeActual = checkTimeActual;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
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

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
