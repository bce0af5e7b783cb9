/*
 * Holds one tree node: its id, parent id and name, links to its parent and children, open and
 * checked flags, and extra row data. Level, root, leaf and parent-open are worked out from the
 * links on each call, so they follow any change to those links at once. Closing a node closes its
 * whole subtree recursively, so when it is reopened its descendants stay closed.
 */
package com.ixvivel.mobile_xmxt.view.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the project tree, built by TreeHelper from a data row.
 */
public class Node {
    private String id;
    private String pId;
    private String name;
    /**
     * -1 means no icon has been set.
     */
    private int icon = -1;
    private boolean isExpand;
    private boolean isChecked;
    private boolean isHideChecked;
    private Node parent;
    /**
     * Created here and returned as is by getChildrenNodes, so children are added through that
     * returned list; there is no add method.
     */
    private List<Node> childrenNodes = new ArrayList<Node>();

    /**
     * The fields from here on are row data carried alongside the tree links; nothing in this class
     * reads them.
     */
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

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node also collapses everything under it.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Opening flips only this node. Its children keep their own flags, which an earlier close
        // has set to false.
        if (!isExpand) {
            for (Node node : childrenNodes) {
                node.setExpand(false);
            }
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isHideChecked() {
        return isHideChecked;
    }

    public void setHideChecked(boolean isHideChecked) {
        this.isHideChecked = isHideChecked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildrenNodes() {
        return childrenNodes;
    }

    /**
     * A node whose parent link was never set counts as a root, even if pId names another node.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Checks only the direct parent, not the whole chain up to the root.
     */
    public boolean isParentExpand() {
        return parent != null && parent.isExpand();
    }

    /**
     * True until a child is added to the list from getChildrenNodes.
     */
    public boolean isLeaf() {
        return childrenNodes.size() == 0;
    }

    /**
     * Depth in the tree, 0 for a root.
     */
    public int getLevel() {
        // Walks up the parent links on every call: a root gives 0, its child 1, a grandchild 2. A
        // cycle in the parent links would recurse without end.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataPid() {
        return dataPid;
    }

    public void setDataPid(String dataPid) {
        this.dataPid = dataPid;
    }

    public String getRuleID() {
        return RuleID;
    }

    public void setRuleID(String ruleID) {
        RuleID = ruleID;
    }

    public String getJmGroupID() {
        return JmGroupID;
    }

    public void setJmGroupID(String jmGroupID) {
        JmGroupID = jmGroupID;
    }

    public String getDetectUnit() {
        return DetectUnit;
    }

    public void setDetectUnit(String detectUnit) {
        DetectUnit = detectUnit;
    }

    public String getHkIP() {
        return hkIP;
    }

    public void setHkIP(String hkIP) {
        this.hkIP = hkIP;
    }

    public String getHkPort() {
        return hkPort;
    }

    public void setHkPort(String hkPort) {
        this.hkPort = hkPort;
    }

    public String getHkUserName() {
        return hkUserName;
    }

    public void setHkUserName(String hkUserName) {
        this.hkUserName = hkUserName;
    }

    public String getHkPassWord() {
        return hkPassWord;
    }

    public void setHkPassWord(String hkPassWord) {
        this.hkPassWord = hkPassWord;
    }

    public boolean isMonomer() {
        return isMonomer;
    }

    public void setMonomer(boolean isMonomer) {
        this.isMonomer = isMonomer;
    }
}
