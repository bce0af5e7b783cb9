/*
 * An upload record filled through setters only: a list of UploadDetail items, stored as passed,
 * plus the sceneCotegory and summary strings. It has no getters.
 */
package com.ixvivel.mobilejlpz.bean;

import java.util.List;

public class UploadRecords {
    private List<UploadDetail> detail;
    private String sceneCotegory;
    private String summary;

    public void setDetail(List<UploadDetail> detail) {
        this.detail = detail;
    }

    public void setSceneCotegory(String sceneCotegory) {
        this.sceneCotegory = sceneCotegory;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
