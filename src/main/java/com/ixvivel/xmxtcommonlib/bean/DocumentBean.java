/*
 * Models a document-list response: an int Code, a Msg string and a list of DocumentArray groups,
 * each with a Type, a Name and its ListBean documents. Separately, getNewDocList reads a
 * comma-separated id string from preferences and returns it as a list. The classes hold no logic
 * beyond accessors and toString.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentBean {

    private int Code;
    private String Msg;
    private List<DocumentArray> Data;


    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public List<DocumentArray> getData() {
        return Data;
    }

    public void setData(List<DocumentArray> data) {
        Data = data;
    }

    /**
     * The preference key is Constants.USER_ID followed by "sp_new_document_ids". The stored text
     * is read with "" as the default.
     */
    public static List<String> getNewDocList(){
        List<String> newdocList =new ArrayList<>();
        String new_doc_list =PreferenceUtil.getString(Constants.USER_ID  + "sp_new_document_ids","");
        // Without this check, "".split(",") would give a list holding one empty id. An empty or
        // null value instead yields an empty list.
        if(TextUtils.isEmpty(new_doc_list)){
            newdocList = new ArrayList<>();
        }else{

            String[] array_id = new_doc_list.split(",");
            if(array_id!=null && array_id.length>0){
                // Copies into a new ArrayList because Arrays.asList is fixed-size, so callers can
                // add or remove ids. Example: "12,34" gives ["12", "34"], while "12,,34" keeps an
                // empty middle entry.
                newdocList = new ArrayList<>(Arrays.asList(array_id));

            }

        }


        return  newdocList;

    }

    /**
     * One group of documents sharing a Type and a Name. In a type position, List still means
     * java.util.List. In expressions such as toString, List means this field.
     */
    public static class DocumentArray {

        @Override
        public String toString() {
            return "DocumentArray{" +
                    "Type='" + Type + '\'' +
                    ", Name='" + Name + '\'' +
                    ", List=" + List +
                    '}';
        }

        private String Type;
        private String Name;
        private List<ListBean> List;

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> list) {
            List = list;
        }


    }

    /**
     * One document entry. It implements Serializable so it can be written with Java serialization,
     * which DocumentBean and DocumentArray do not implement.
     */
    public static class ListBean  implements Serializable {
     @Override
        public String toString() {
            return "ListBean{" +
                    "ID='" + ID + '\'' +
                    ", DocType=" + DocType +
                    ", ProjectID='" + ProjectID + '\'' +
                    ", DocName='" + DocName + '\'' +
                    ", DocPath='" + DocPath + '\'' +
                    ", RoleID=" + RoleID +
                    ", UserID='" + UserID + '\'' +
                    ", BuildDate='" + BuildDate + '\'' +
                    ", TypeName='" + TypeName + '\'' +
                    ", isAdd=" + isAdd +
                    ", localPath='" + localPath + '\'' +
                    '}';
        }

        private String ID;
        /**
         * DocType and RoleID are ints that are 0 until set. The string ids, names and dates stay
         * null until set.
         */
        private int DocType;
        private String ProjectID;
        private String DocName;
        private String DocPath;
        private int RoleID;
        private String UserID;

        private String BuildDate;

        private String TypeName;
        /**
         * isAdd is an int flag that starts at 0. localPath starts as an empty string, so it is not
         * null unless a caller sets null.
         */
        private int isAdd;
        private String localPath="";






        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getDocType() {
            return DocType;
        }

        public void setDocType(int DocType) {
            this.DocType = DocType;
        }

        public String getProjectID() {
            return ProjectID;
        }

        public void setProjectID(String ProjectID) {
            this.ProjectID = ProjectID;
        }

        public String getDocName() {
            return DocName;
        }

        public void setDocName(String DocName) {
            this.DocName = DocName;
        }

        public String getDocPath() {
            return DocPath;
        }

        public void setDocPath(String DocPath) {
            this.DocPath = DocPath;
        }

        public int getRoleID() {
            return RoleID;
        }

        public void setRoleID(int RoleID) {
            this.RoleID = RoleID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getBuildDate() {
            return BuildDate;
        }

        public void setBuildDate(String BuildDate) {
            this.BuildDate = BuildDate;
        }
        public int getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(int isAdd) {
            this.isAdd = isAdd;
        }
        public String getLocalPath() {
        return localPath;
    }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }
    }
}
