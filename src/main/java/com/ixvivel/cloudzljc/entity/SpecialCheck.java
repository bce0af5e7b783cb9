/*
 * Holds one special-check item: an id, content, a check result code, a score, a should-deduct
 * score, a photo flag, a scoring basis, a part and a special_check_id, each behind a plain getter
 * and setter. Ints start at 0, hasPhoto starts at false and strings start at null.
 */
package com.ixvivel.cloudzljc.entity;

/****
 * 专项检查表的实体类
 * ******/
public class SpecialCheck {

    private String id;
    private String content;
    /**
     * Int result code whose meanings are not defined here; it is 0 until set.
     */
    private int checkResult;
    private int score;
    private boolean hasPhoto;


    /**
     * Returns special_check_id, which is declared further down. That field and id are separate,
     * and nothing here relates the two.
     */
    public String getSpecial_check_id() {
        return special_check_id;
    }

    public void setSpecial_check_id(String special_check_id) {
        this.special_check_id = special_check_id;
    }

    private String special_check_id;
    private String scoreAccordingTo;
    /**
     * A whole number like score, so it cannot store a fractional deduction.
     */
    private int shouldScore;

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    private String part;

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public String getScoreAccordingTo() {
        return scoreAccordingTo;
    }

    public void setScoreAccordingTo(String scoreAccordingTo) {
        this.scoreAccordingTo = scoreAccordingTo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(int shouldScore) {
        this.shouldScore = shouldScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }
}
