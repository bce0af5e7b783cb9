package com.ixvivel.mobile_xmxt.bean;

/**
 * A row of the project tree. TreeHelper reads these fields by name, so the names and the order of
 * id, pId and name stay as they are.
 */
public class TreeBean {
    private String id;
    private String pId;
    private String name;
    private String dataId;
    private String dataPid;
    private String RuleID;
    private String JmGroupID;
    private String DetectUnit;
    private String hkIP;
    private String hkPort;
    private String hkUserName;
    private String hkPassWord;
    private boolean isMonomer;

    public TreeBean(String id, String pId, String name, String dataId, String dataPid, String ruleID,
                    String jmGroupID, String detectUnit, String hkIP, String hkPort, String hkUserName,
                    String hkPassWord, boolean isMonomer) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.dataId = dataId;
        this.dataPid = dataPid;
        this.RuleID = ruleID;
        this.JmGroupID = jmGroupID;
        this.DetectUnit = detectUnit;
        this.hkIP = hkIP;
        this.hkPort = hkPort;
        this.hkUserName = hkUserName;
        this.hkPassWord = hkPassWord;
        this.isMonomer = isMonomer;
    }
}
