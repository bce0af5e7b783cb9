/*
 * Represents the logged-in user, holding identity, token, current project, role and permission
 * data in public fields that also have getter/setter pairs. Permissions are a list of nested Power
 * entries, each pairing an int module number with an int isAdd flag, and the list starts empty
 * rather than null. Some accessors use names that differ from their fields: getHeadImageUrl reads
 * HeadUrl, and setRemainingDays stores its argument into RemainingDays.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.ArrayList;
import java.util.List;

public class User {
    //总监
    public String ID;//用户ID
    public String Token;//Token
    public String ProjectID;//当前登录工程的工程ID
    public String ProjectName;//当前登录工程的工程Name
    public String RealName;//用户真实名称
    public String RemainingDays;//剩余天数
    public String HeadUrl;//头像地址
    public String UnitType;//所在单位
    public String UserDuty;//用户职务
    public String UserUnit;//用户担任的职位
    public String FunctionModule;// 可以操作的模块(总监\工区APP)(多维表)  0：进度系统 1：视频监控  2：质检试验   3：工地试验   4：维护月报    5：定期报告 6：驻地
    /**
     * An int with Java's default 0, so a new User counts as the single-user type listed here until
     * this is set.
     */
    public int UserType;//用户类型.  0代表单独用户.  1代表工区成员.   2代表驻地用户
    public String JmUserName;
    public String ZLYSCode;
    public String UserProType;

    /**
     * Starts as an empty ArrayList, so getPower is non-null on a new User. setPower replaces the
     * reference, and setPower(null) makes getPower return null.
     */
    public List<Power> power = new ArrayList<Power>();

    /**
     * 用户权限集合:Json
     * <p/>
     * {
     * "power":[{"ModuleNum": "0","isAdd": "0"}] //AppleLaber 驻地监理查询标签标准权限
     * }
     */

    public static class Power {
        /**
         * Power is a static nested class, so it can be created without a User. Both of its public
         * int fields default to 0.
         */
        public int ModuleNum;
        public int isAdd;

        public int getModuleNum() {
            return ModuleNum;
        }

        public void setModuleNum(int moduleNum) {
            this.ModuleNum = moduleNum;
        }

        public int getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(int isAdd) {
            this.isAdd = isAdd;
        }

        @Override
        public String toString() {
            // Prints, for example, Power{ModuleNum=2, isAdd=1}.
            return "Power{" +
                    "ModuleNum=" + ModuleNum +
                    ", isAdd=" + isAdd +
                    '}';
        }
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getProjectID() {
        return ProjectID;
    }

    public void setProjectID(String projectID) {
        ProjectID = projectID;
    }

    public List<Power> getPower() {
        return power;
    }

    public void setPower(List<Power> power) {
        this.power = power;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getZLYSCode() {
        return ZLYSCode;
    }

    public void setZLYSCode(String ZLYSCode) {
        this.ZLYSCode = ZLYSCode;
    }

    public String getRemainingDays() {
        return RemainingDays;
    }

    /**
     * The parameter is named expirationTime, but the value is stored unchanged as RemainingDays;
     * no conversion from a time to a day count happens here.
     */
    public void setRemainingDays(String expirationTime) {
        RemainingDays = expirationTime;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    /**
     * Public with no initializer, so it is null until set.
     */
    public String userRole;

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getFunctionModule() {
        return FunctionModule;
    }

    public void setFunctionModule(String functionModule) {
        FunctionModule = functionModule;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public String getHeadImageUrl() {
        return HeadUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        HeadUrl = headImageUrl;
    }

    public String getIsControlVideo() {
        return isControlVideo;
    }

    public void setIsControlVideo(String isControlVideo) {
        this.isControlVideo = isControlVideo;
    }

    /**
     * A String, not an int, so the 0/1 values noted below must be compared as "0" and "1" with
     * equals. It is null until set.
     */
    public String isControlVideo;
    //0不受控制1-控制


}
