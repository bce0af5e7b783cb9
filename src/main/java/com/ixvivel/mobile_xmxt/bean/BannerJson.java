/*
 * Parses a JSON response into a top-level Code, Msg and Data, where Data carries a list of banner
 * images and a list of records. Each nested class has its own objectFromData, so a fragment can be
 * parsed at its own level. A plain Gson with no naming policy is used, so JSON keys must match the
 * field names exactly, including case, such as "Code" or "Url". A key spelled any other way leaves
 * its field at 0 or null.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.google.gson.Gson;

import java.util.List;

public class BannerJson {
    private int Code;
    private DataBean Data;
    private String Msg;

    /**
     * Creates a fresh Gson on each call. A null string yields null, and malformed JSON throws
     * JsonSyntaxException instead of returning a partly filled object.
     */
    public static BannerJson objectFromData(String str) {
        return new Gson().fromJson(str, BannerJson.class);
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    /**
     * Either list stays null when its key is missing from the JSON, so callers must check before
     * iterating. An empty JSON array gives an empty list.
     */
    public static class DataBean {
        private List<BannerArrayBean> bannerArray;
        private List<RecordListBean> recordList;

        public static DataBean objectFromData(String str) {
            return new Gson().fromJson(str, DataBean.class);
        }

        public List<BannerArrayBean> getBannerArray() {
            return bannerArray;
        }

        public void setBannerArray(List<BannerArrayBean> bannerArray) {
            this.bannerArray = bannerArray;
        }

        public List<RecordListBean> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<RecordListBean> recordList) {
            this.recordList = recordList;
        }

        /**
         * Url is capitalised while title and webUrl are not, so the JSON must use exactly these
         * spellings for the values to arrive.
         */
        public static class BannerArrayBean {
            private String Url;
            private String title;
            private String webUrl;

            public static BannerArrayBean objectFromData(String str) {
                return new Gson().fromJson(str, BannerArrayBean.class);
            }

            public String getUrl() {
                return Url;
            }

            public void setUrl(String Url) {
                this.Url = Url;
            }

            public String getWebUrl() {
                return webUrl;
            }

            public void setWebUrl(String webUrl) {
                this.webUrl = webUrl;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * All six fields are strings, so values such as num come back as text and must be parsed
         * by the caller before any arithmetic.
         */
        public static class RecordListBean {
            private String headImg;
            private String num;
            private String recordId;
            private String recordName;
            private String standardLevel;
            private String standardLevelName;

            public static RecordListBean objectFromData(String str) {
                return new Gson().fromJson(str, RecordListBean.class);
            }

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }

            public String getRecordName() {
                return recordName;
            }

            public void setRecordName(String recordName) {
                this.recordName = recordName;
            }

            public String getStandardLevel() {
                return standardLevel;
            }

            public void setStandardLevel(String standardLevel) {
                this.standardLevel = standardLevel;
            }

            public String getStandardLevelName() {
                return standardLevelName;
            }

            public void setStandardLevelName(String standardLevelName) {
                this.standardLevelName = standardLevelName;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }
    }
}
