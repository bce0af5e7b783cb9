/*
 * Nests three levels: the reply holds a list of DataBean teams, and each team holds a list of
 * WorkersBean workers. All three classes are static nested, so each can be built without an outer
 * instance. There is no logic; every field has a getter and setter.
 */
package com.ixvivel.cloudaqjc.bean;

import java.util.List;

/**
 * The reply of getWorkTeam: the teams of a work type; select marks the teams chosen on screen.
 */
public class WorkTeamBean {

    private int Code;
    private String Msg;
    private List<DataBean> Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * A team: its name, head count and workers.
     */
    public static class DataBean {

        private String teamName;
        /**
         * teamCount is text and is not checked against the size of workers, so the two can
         * disagree.
         */
        private String teamCount;
        /**
         * Defaults to false, so every team starts unchosen until setSelect(true) is called.
         */
        private boolean select;
        private List<WorkersBean> workers;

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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public List<WorkersBean> getWorkers() {
            return workers;
        }

        public void setWorkers(List<WorkersBean> workers) {
            this.workers = workers;
        }

        /**
         * A worker of the team and whether he has signed.
         */
        public static class WorkersBean {

            /**
             * userId, userName and userDuty are plain text with no checks.
             */
            private String userId;
            private String userName;
            /**
             * IsSign is an int that defaults to 0; its meaning per value is not defined here. Like
             * SignUrl, its field name starts with upper case.
             */
            private int IsSign;
            private String SignUrl;
            private String userDuty;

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
    }
}
