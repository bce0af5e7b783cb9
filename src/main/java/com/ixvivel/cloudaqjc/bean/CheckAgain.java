/*
 * Holds one recheck: the result it rechecks, planned and actual times, an optional drawing and a
 * point on it, an audio path, a list of photo beans and two int codes for result and upload state.
 * It only stores values. Nothing here relates the fields to each other, for example by requiring
 * drawingPath whenever drawingId is set.
 */
package com.ixvivel.cloudaqjc.bean;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

/**
 * A recheck of a check result (row of aqjc_check_again), with its photos.
 */
public class CheckAgain {

    private String audioPath;
    /**
     * checkResult and uploaded are ints that read 0 until set, so an unset code looks the same as
     * a stored 0.
     */
    private int checkResult;
    private String checkResultId;
    private String checkTimeActual;
    /**
     * Planned and actual times are separate strings, with no check here that the actual time
     * follows the plan.
     */
    private String checkTimePlan;
    private String drawingId;
    private String drawingPath;
    private String id;
    /**
     * The photo list is stored and returned by reference and stays null until set, so code that
     * iterates it must check for null first.
     */
    private List<Bean_CheckPicture> photos;
    /**
     * pointXy holds the point as a single string; splitting it into coordinates is left to the
     * caller.
     */
    private String pointXy;
    private String resultDescription;
    private int uploaded;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckResultId() {
        return checkResultId;
    }

    public void setCheckResultId(String checkResultId) {
        this.checkResultId = checkResultId;
    }

    public String getCheckTimeActual() {
        return checkTimeActual;
    }

    public void setCheckTimeActual(String checkTimeActual) {
        this.checkTimeActual = checkTimeActual;
    }

    public String getCheckTimePlan() {
        return checkTimePlan;
    }

    public void setCheckTimePlan(String checkTimePlan) {
        this.checkTimePlan = checkTimePlan;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Bean_CheckPicture> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Bean_CheckPicture> photos) {
        this.photos = photos;
    }

    public String getPointXy() {
        return pointXy;
    }

    public void setPointXy(String pointXy) {
        this.pointXy = pointXy;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
