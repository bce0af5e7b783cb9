/*
 * Groups ScoreCheckItem records under an id and a title; it has only getters and setters and no
 * logic.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * A group of assessment records (monthly or quarterly) shown under one title.
 */
public class ScoreCheckEntityArray {

    /**
     * Null until setDetailList is called, so code that iterates it must handle that case.
     */
    private List<ScoreCheckItem> detailList;
    private String id;
    private String title;

    public List<ScoreCheckItem> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ScoreCheckItem> detailList) {
        this.detailList = detailList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
