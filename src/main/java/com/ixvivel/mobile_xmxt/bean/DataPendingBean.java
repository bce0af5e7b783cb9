/*
 * Parses a JSON response holding Code, Msg and one Data record, with that record's approval steps
 * as a nested list. Each of the static objectFromData methods makes its own Gson call, which fills
 * fields by exact name match. The JSON keys must therefore be spelled like the fields, for example
 * "approvalopinions" in lower case. Missing keys leave strings and the list null and ints 0.
 */
package com.ixvivel.mobile_xmxt.bean;

import com.google.gson.Gson;

import java.util.List;

public class DataPendingBean {
    private int Code;
    private String Msg;
    private DataBean Data;

    /**
     * A null string returns null. Malformed JSON, or a type mismatch such as text where operation
     * expects a number, throws JsonSyntaxException.
     */
    public static DataPendingBean objectFromData(String str) {

        return new Gson().fromJson(str, DataPendingBean.class);
    }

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * Every string field here starts null, and Gson assigns only the keys it actually finds.
         */
        private String approvedId;
        private String dataName;
        private String templateName;
        private String templateNum;
        private String monomerName;
        private String createTime;
        private String createUser;
        private String upLevel;
        /**
         * operation, isLast and status are plain ints, so a key missing from the JSON reads as 0
         * and cannot be told apart from an explicit 0.
         */
        private int operation;
        private int isLast;
        private String webUrl;
        private int status;
        /**
         * Keeps the order of the JSON array, so index 0 is the first step the response lists; the
         * list is null when the key is absent.
         */
        private List<ApprovalProcessBean> approvalProcess;

        /**
         * Parses a bare Data object without the outer Code and Msg wrapper, with the same null and
         * error rules as the outer objectFromData.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getApprovedId() {
            return approvedId;
        }

        public void setApprovedId(String approvedId) {
            this.approvedId = approvedId;
        }

        public String getDataName() {
            return dataName;
        }

        public void setDataName(String dataName) {
            this.dataName = dataName;
        }

        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        public String getTemplateNum() {
            return templateNum;
        }

        public void setTemplateNum(String templateNum) {
            this.templateNum = templateNum;
        }

        public String getMonomerName() {
            return monomerName;
        }

        public void setMonomerName(String monomerName) {
            this.monomerName = monomerName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getUpLevel() {
            return upLevel;
        }

        public void setUpLevel(String upLevel) {
            this.upLevel = upLevel;
        }

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public int getIsLast() {
            return isLast;
        }

        public void setIsLast(int isLast) {
            this.isLast = isLast;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<ApprovalProcessBean> getApprovalProcess() {
            return approvalProcess;
        }

        public void setApprovalProcess(List<ApprovalProcessBean> approvalProcess) {
            this.approvalProcess = approvalProcess;
        }

        /**
         * One entry of the approval list: a title, role name, user name, opinion text and an int
         * status that reads 0 when absent.
         */
        public static class ApprovalProcessBean {
            private String title;
            private String approvedRoleName;
            private String approvalopinions;
            private String approvedUserName;
            private int approvedStatus;

            /**
             * Applies the same parsing rules as the outer objectFromData to a single step object.
             */
            public static ApprovalProcessBean objectFromData(String str) {

                return new Gson().fromJson(str, ApprovalProcessBean.class);
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getApprovedRoleName() {
                return approvedRoleName;
            }

            public void setApprovedRoleName(String approvedRoleName) {
                this.approvedRoleName = approvedRoleName;
            }

            public String getApprovalopinions() {
                return approvalopinions;
            }

            public void setApprovalopinions(String approvalopinions) {
                this.approvalopinions = approvalopinions;
            }

            public String getApprovedUserName() {
                return approvedUserName;
            }

            public void setApprovedUserName(String approvedUserName) {
                this.approvedUserName = approvedUserName;
            }

            public int getApprovedStatus() {
                return approvedStatus;
            }

            public void setApprovedStatus(int approvedStatus) {
                this.approvedStatus = approvedStatus;
            }
        }
    }
}
