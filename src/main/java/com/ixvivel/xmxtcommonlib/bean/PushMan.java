package com.ixvivel.xmxtcommonlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The people a check can be pushed to: departments (table pushMan_Department) and their staff
 * (table pushMan_man), as the server sends them and the push screens group them.
 */
public class PushMan implements Serializable {

    public List<Department> DepList = new ArrayList<Department>();
    public List<Man> UserList = new ArrayList<Man>();

    /** A department; Type "1" a top department, "2"/"3" a sub-department. */
    public static class Department implements Serializable {
        public String DepID;
        public String DepName;
        public String PID;
        public String ProjectID;
        public String Type;
    }

    /** A person of a department; isChecked marks them chosen on a push screen. */
    public static class Man implements Serializable {
        public String UserID;
        public String UserName;
        public String DepID;
        public boolean isChecked;
    }
}
