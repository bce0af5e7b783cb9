/*
 * Holds a chapter listing: a pair of order bounds, an error code, a purchase flag and a list of
 * chapter entries. Each entry carries its numbering, title, text and several int flags. Unlike the
 * Gson-backed beans in this package it has no parse method, so it is filled through setters or by
 * an outside mapper.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.List;

public class DetailsBean {

    /**
     * Both bounds read 0 until set, and nothing in this class checks that minOrdered is at most
     * maxOrdered.
     */
    private int maxOrdered;
    private int minOrdered;
    /**
     * Kept as a string, unlike the int Code of the response beans, and null until set.
     */
    private String errorCode;
    private int isBuy;   //是否购买
    /**
     * Null until setChapters is called; the getter returns the stored list object itself.
     */
    private List<StandardDetail> chapters;
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getMaxOrdered() {
        return maxOrdered;
    }

    public void setMaxOrdered(int maxOrdered) {
        this.maxOrdered = maxOrdered;
    }

    public int getMinOrdered() {
        return minOrdered;
    }

    public void setMinOrdered(int minOrdered) {
        this.minOrdered = minOrdered;
    }

    public List<StandardDetail> getChapters() {
        return chapters;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getChapters.
     */
    public void setChapters(List<StandardDetail> mChapters) {
        this.chapters = mChapters;
    }

    /**
     * One chapter entry. All its string fields start null and all its int fields start at 0.
     */
    public static class StandardDetail {
        private String id;
        private String standardId;
        private String serialnumber;    //编号（如1、3.2.4、附录A等）
        private String name;    //标题内容
        private String content;
        private String caption;
        private String brief;
        /**
         * chapterType and the int flags below are stored as raw ints with no range check, so any
         * value set is kept as given.
         */
        private int chapterType;
        private int isforced;
        private int ordered;
        private int encryptState;
        private int isFirst;
        private int isLast;
        private int isComent;
        private int isReplay;
        /**
         * The only capitalised field in this class. Its accessors are getReplayNum and
         * setReplayNum, and the setter assigns it without "this." because the parameter name
         * differs in case.
         */
        private int ReplayNum;



        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStandardId() {
            return standardId;
        }

        public void setStandardId(String standardId) {
            this.standardId = standardId;
        }

        public String getSerialnumber() {
            return serialnumber;
        }

        public void setSerialnumber(String serialnumber) {
            this.serialnumber = serialnumber;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public int getChapterType() {
            return chapterType;
        }

        public void setChapterType(int chapterType) {
            this.chapterType = chapterType;
        }

        public int getIsforced() {
            return isforced;
        }

        public void setIsforced(int isforced) {
            this.isforced = isforced;
        }

        public int getOrdered() {
            return ordered;
        }

        public void setOrdered(int ordered) {
            this.ordered = ordered;
        }

        public int getEncryptState() {
            return encryptState;
        }

        public void setEncryptState(int encryptState) {
            this.encryptState = encryptState;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public int getIsLast() {
            return isLast;
        }

        public void setIsLast(int isLast) {
            this.isLast = isLast;
        }

        public int getIsComent() {
            return isComent;
        }

        public void setIsComent(int isComent) {
            this.isComent = isComent;
        }

        public int getIsReplay() {
            return isReplay;
        }

        public void setIsReplay(int isReplay) {
            this.isReplay = isReplay;
        }

        public int getReplayNum() {
            return ReplayNum;
        }

        public void setReplayNum(int replayNum) {
            ReplayNum = replayNum;
        }


    }
}
