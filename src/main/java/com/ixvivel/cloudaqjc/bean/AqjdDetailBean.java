/*
 * Describes a detail response of Code and Msg strings plus a single DataBean. The DataBean carries
 * a name, part, work type, note, two-bar code and pertinence text, an IsCanModi flag, a list of
 * work teams that each hold workers, and a list of URL entries. Every class in the tree implements
 * Serializable, which Java serialization requires of each object reachable from the root, so the
 * whole response can be written as one object graph. The outer class has getters only, so its
 * three fields can be set only by reflection, as Gson does, or by deserialization.
 */
package com.ixvivel.cloudaqjc.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AqjdDetailBean implements Serializable {


    private String Code;
    private String Msg;
    /**
     * This is a single object, unlike the list under Data in AqjdBean, so Gson fails the parse if
     * a JSON array arrives at this key.
     */
    private DataBean Data;

    public String getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean implements Serializable {

        private String pertinence;

        public String getPertinence() {
            return pertinence;
        }

        public void setPertinence(String pertinence) {
            this.pertinence = pertinence;
        }

        public String getTwoBarCode() {
            return twoBarCode;
        }

        public void setTwoBarCode(String twoBarCode) {
            this.twoBarCode = twoBarCode;
        }

        /**
         * Its place below the accessors changes nothing, because fields are matched by name.
         */
        private String twoBarCode;
        private String id;
        /**
         * Because this is an int, an absent IsCanModi key leaves 0, and a non-numeric value makes
         * Gson fail the whole parse; the key must be capitalized exactly like the field.
         */
        private int IsCanModi;
        private String safeName;
        private String safePart;
        private String libId;
        private String safeWorkType;
        private String safeNote;
        /**
         * Each element is parsed as a SafeWorkTeamBean whose own workers list holds WorkersBean
         * objects, giving three levels of nesting under Data.
         */
        private List<SafeWorkTeamBean> safeWorkTeam;
        private List<SafeUrlBean> safeUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsCanModi() {
            return IsCanModi;
        }

        public void setIsCanModi(int IsCanModi) {
            this.IsCanModi = IsCanModi;
        }

        public String getSafeName() {
            return safeName;
        }

        public void setSafeName(String safeName) {
            this.safeName = safeName;
        }

        public String getSafePart() {
            return safePart;
        }

        public void setSafePart(String safePart) {
            this.safePart = safePart;
        }

        public String getLibId() {
            return libId;
        }

        public void setLibId(String libId) {
            this.libId = libId;
        }

        public String getSafeWorkType() {
            return safeWorkType;
        }

        public void setSafeWorkType(String safeWorkType) {
            this.safeWorkType = safeWorkType;
        }

        public String getSafeNote() {
            return safeNote;
        }

        public void setSafeNote(String safeNote) {
            this.safeNote = safeNote;
        }

        public List<SafeWorkTeamBean> getSafeWorkTeam() {
            return safeWorkTeam;
        }

        public void setSafeWorkTeam(List<SafeWorkTeamBean> safeWorkTeam) {
            this.safeWorkTeam = safeWorkTeam;
        }

        public List<SafeUrlBean> getSafeUrl() {
            return safeUrl;
        }

        public void setSafeUrl(List<SafeUrlBean> safeUrl) {
            this.safeUrl = safeUrl;
        }

        /**
         * Each entry is an object with a url key, so a JSON array of bare strings would not map
         * onto the safeUrl list.
         */
        public static class SafeUrlBean implements Serializable {

            private String url;

            public static SafeUrlBean objectFromData(String str) {

                return new Gson().fromJson(str, SafeUrlBean.class);
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One person in a team, where IsSign is an int, so an absent key reads as 0 and SignUrl
         * and IsSign must match their capitalized JSON keys.
         */
        public static class WorkersBean implements Serializable {

            private String userId;
            private String userName;
            private int IsSign;
            private String SignUrl;
            private String userDuty;

            public static WorkTeamBean.DataBean.WorkersBean objectFromData(String str) {

                return new Gson().fromJson(str, WorkTeamBean.DataBean.WorkersBean.class);
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getIsSign() {
                return IsSign;
            }

            public void setIsSign(int IsSign) {
                this.IsSign = IsSign;
            }

            public String getSignUrl() {
                return SignUrl;
            }

            public void setSignUrl(String SignUrl) {
                this.SignUrl = SignUrl;
            }

            public String getUserDuty() {
                return userDuty;
            }

            public void setUserDuty(String userDuty) {
                this.userDuty = userDuty;
            }
        }

        /**
         * teamCount is stored as received and is not derived from workers, so it can differ from
         * workers.size().
         */
        public static class SafeWorkTeamBean implements Serializable {

            private String teamName;
            private String teamCount;
            private List<WorkersBean> workers;

            public static SafeWorkTeamBean objectFromData(String str) {

                return new Gson().fromJson(str, SafeWorkTeamBean.class);
            }

            public String getTeamName() {
                return teamName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public String getTeamCount() {
                return teamCount;
            }

            public void setTeamCount(String teamCount) {
                this.teamCount = teamCount;
            }

            public List<WorkersBean> getWorkers() {
                return workers;
            }

            public void setWorkers(List<WorkersBean> workers) {
                this.workers = workers;
            }
        }
    }
}
