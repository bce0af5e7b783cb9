/*
 * This class reflects over arbitrary objects, reads fields with fixed names, and turns them into
 * Node objects linked as parent and child by matching id to pId. getSortedNodes runs the pipeline:
 * convertData2Nodes builds and links the nodes, getRootNodes picks the roots, and addNode flattens
 * each root depth first while expanding the upper levels. filterVisibleNode and setNodeIcon choose
 * which rows show and which arrow each one gets. setNodeChecked pushes a check change down to all
 * descendants and re-evaluates every ancestor. All of these methods change the shared Node objects
 * in place.
 */
package com.ixvivel.mobile_xmxt.view.tree;

import android.text.TextUtils;

import com.ixvivel.mobile_xmxt.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeHelper {
    /**
     * 将集合里面的节点按照树的形式排好序返回
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel, boolean hideChecked) throws IllegalAccessException, IllegalArgumentException {
        // The result is in pre-order: each root, in input order, is followed by its whole subtree.
        List<Node> result = new ArrayList<Node>();
        //将数据转化成我们需要的节点数据
        List<Node> nodes = convertData2Nodes(datas, hideChecked);
        //拿到根节点
        List<Node> rootNodes = getRootNodes(nodes);
        //循环添加
        for (Node node : rootNodes) {
            // Roots count as level 1. With defaultExpandLevel 1 only roots are expanded; with 0
            // none are.
            addNode(result, node, defaultExpandLevel, 1);//给节点排好序
        }
        return result;
    }

    /**
     * 把一个节点上的所有子节点全都添加到树上面
     * defaultExpandLevel 要展开的层数
     */
    private static void addNode(List<Node> nodeList, Node node, int defaultExpandLevel, int currentLevel) {
        // The node is added before its children, which gives the pre-order sequence.
        nodeList.add(node);
        // Expansion is only ever set to true here, never cleared. With defaultExpandLevel 2,
        // levels 1 and 2 expand and level 3 keeps its prior state.
        if (defaultExpandLevel >= currentLevel) {
            node.setExpand(true);
        }
        if (node.isLeaf()) {
            return;
        }
        for (int i = 0; i < node.getChildrenNodes().size(); i++) {
            addNode(nodeList, node.getChildrenNodes().get(i), defaultExpandLevel, currentLevel + 1);
        }
    }

    /**
     * 根据集合里面的节点，配对其层级关系
     */
    public static <T> List<Node> convertData2Nodes(List<T> datas, boolean hideChecked) throws IllegalAccessException, IllegalArgumentException {

        // Nodes are created in the same order as the input objects.
        List<Node> nodes = new ArrayList<Node>();
        Node node = null;
        //遍历循环真实的数据
        for (Object obj : datas) {
            // Any of these fields absent on an object keeps its default, so id and pId stay "-1".
            String id = "-1";
            String pId = "-1";
            String label = null;
            String dataId = "";
            String dataPid = "";
            String ruleId = "";
            String jmGroupId = "";
            String detectUnit = "";
            String hkPort = "";
            String hkUserName = "";
            String hkPassWord = "";
            String hkIP = "";
            boolean isMonomer = false;
            // getDeclaredFields sees only fields declared on the object's own class, not on its
            // superclasses. Each matched field except isMonomer is cast to String, so a non-String
            // field with one of these names throws ClassCastException to the caller.
            Class clazz = obj.getClass();//就是任意类型
            Field[] fields = clazz.getDeclaredFields();
            //循环每个真实数据的属性
            for (Field f : fields) {
                //把每个属性转换成我们需要的属性
                if ("id".equals(f.getName())) {
                    f.setAccessible(true);
                    id = (String) f.get(obj);
                } else if ("pId".equals(f.getName())) {
                    f.setAccessible(true);
                    pId = (String) f.get(obj);
                } else if ("name".equals(f.getName())) {
                    f.setAccessible(true);
                    label = (String) f.get(obj);
                } else if ("desc".equals(f.getName())) {
                } else if ("dataId".equals(f.getName())) {
                    f.setAccessible(true);
                    dataId = (String) f.get(obj);
                } else if ("dataPid".equals(f.getName())) {
                    f.setAccessible(true);
                    dataPid = (String) f.get(obj);
                } else if ("RuleID".equals(f.getName())) {
                    f.setAccessible(true);
                    ruleId = (String) f.get(obj);
                } else if ("JmGroupID".equals(f.getName())) {
                    f.setAccessible(true);
                    jmGroupId = (String) f.get(obj);
                } else if ("DetectUnit".equals(f.getName())) {
                    f.setAccessible(true);
                    detectUnit = (String) f.get(obj);
                } else if ("length".equals(f.getName())) {

                } else if ("hkPort".equals(f.getName())) {
                    f.setAccessible(true);
                    hkPort = (String) f.get(obj);
                } else if ("hkUserName".equals(f.getName())) {
                    f.setAccessible(true);
                    hkUserName = (String) f.get(obj);
                } else if ("hkPassWord".equals(f.getName())) {
                    f.setAccessible(true);
                    hkPassWord = (String) f.get(obj);
                } else if ("hkIP".equals(f.getName())) {
                    f.setAccessible(true);
                    hkIP = (String) f.get(obj);
                } else if ("isMonomer".equals(f.getName())) {
                    f.setAccessible(true);
                    isMonomer = f.getBoolean(obj);
                } else {
                    // An unrecognised field met before any id, pId or name has been read ends the
                    // scan for this object. Any recognised fields declared after it are then left
                    // at their defaults.
                    if (TextUtils.equals(id, "-1") && TextUtils.equals(pId, "-1") && label == null) {
                        break;
                    }
                }
            }
            //属性匹配完毕，创建节点
            node = new Node(id, pId, label);
            node.setHideChecked(hideChecked);
            node.setDataId(dataId);
            node.setDataPid(dataPid);
            node.setRuleID(ruleId);
            node.setJmGroupID(jmGroupId);
            node.setDetectUnit(detectUnit);
            node.setHkIP(hkIP);
            node.setHkPort(hkPort);
            node.setHkUserName(hkUserName);
            node.setHkPassWord(hkPassWord);
            node.setMonomer(isMonomer);
            //当前的所有节点都添加进去
            nodes.add(node);
        }
        //配对节点
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (TextUtils.equals(n.getId(), m.getpId())) {//判断是否有父子关系
                    n.getChildrenNodes().add(m);
                    m.setParent(n);
                } else if (TextUtils.equals(n.getpId(), m.getId())) {
                    n.setParent(m);
                    m.getChildrenNodes().add(n);
                }
            }
        }
        //确定父子关系之后设置节点图标
        for (Node n : nodes) {
            // Icons are set only after linking, because they depend on the child count.
            setNodeIcon(n);
        }
        return nodes;
    }

    /**
     * 从所有节点中过滤出可见节点
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        // Input order is kept. Each kept node's icon is refreshed so its arrow matches its current
        // expand state.
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    /**
     * 返回所有根节点
     */
    public static List<Node> getRootNodes(List<Node> nodes) {
        // Roots are returned in the order they appear in nodes.
        List<Node> root = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }

        return root;
    }

    /**
     * 设置节点图标
     */
    public static void setNodeIcon(Node n) {
        // An expanded node with children gets the down arrow and a collapsed one gets the right
        // arrow. A childless node gets -1, meaning no icon.
        if (n.getChildrenNodes().size() > 0 && n.isExpand()) {
            n.setIcon(R.drawable.arrow_bottom_icon);
        } else if (n.getChildrenNodes().size() > 0 && !n.isExpand()) {
            n.setIcon(R.drawable.arrow_right);
        } else
            n.setIcon(-1);
    }

    /**
     * 设置节点Checked状态表现
     */
    public static void setNodeChecked(Node node, boolean checked) {
        //设置当前节点
        node.setChecked(checked);
        //递归设置子节点
        setChildrenNodeChecked(node, checked);
        //递归设置父节点
        setParentNodeChecked(node);
    }

    /**
     * 每个节点的选中事件递归调用该的方法
     */
    private static void setChildrenNodeChecked(Node node, boolean checked) {
        // The node and every descendant, depth first, all take the same checked value.
        node.setChecked(checked);
        if (!node.isLeaf()) {
            for (Node n : node.getChildrenNodes()) {
                //递归设置每个子节点的状态
                setChildrenNodeChecked(n, checked);
            }
        }
    }

    /**
     * 根据子节点的选中状态设置父节点的选中状态
     */
    private static void setParentNodeChecked(Node node) {
        // Recursion climbs one ancestor at a time and stops at a root. Each parent becomes checked
        // only if all its children are checked. With three children and only two checked, the
        // parent is false; checking the third makes it true, and its own parent is then
        // re-evaluated.
        if (!node.isRoot()) {
            Node parentNode = node.getParent();
            Boolean allChildrenCheck = true;
            for (Node n : parentNode.getChildrenNodes()) {
                if (!n.isChecked()) {
                    allChildrenCheck = false;
                    break;
                }
            }
            if (allChildrenCheck) {
                parentNode.setChecked(true);
            } else {
                parentNode.setChecked(false);
            }

            //递归往上走
            setParentNodeChecked(parentNode);
        }
    }

}
