/*
 * Holds one detailed check entry: ids linking it to a parent, title and rule text, an order, three
 * float scores, notes, a rich-text body kept as raw bytes and a position flag. The article
 * accessors hand out and store the array itself, not a copy, so a change made through the returned
 * array shows up in this object. toString renders both byte arrays element by element with
 * Arrays.toString. A null array prints as null, and a filled one prints as a bracketed list of
 * signed byte values.
 */
package com.ixvivel.cloudaqjc.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class B_T_ItemContent_Detail {
    private String id;
    private String pid;
    /**
     * This is an int, while id, pid and B_T_ItemContent's itemId are strings, so matching it
     * against them needs a conversion.
     */
    private int itemID;
    private String contentTitle; // 内容概述
    private String contentRule;
    private int myOrder;
    /**
     * shouldScore, minScore and maxScore are independent floats. No setter checks that min is at
     * most max or that the should score lies between them.
     */
    private float shouldScore;
    private float minScore;
    private float maxScore;
    private String itemType;
    private String conNote; // 扣分注意事项
    private byte[] article; // 富文本内容
    private String checkName; // 检查内容标题
    private String describe; // 检查描述
    private int hasPosition = 0; // 1表示有图纸定位标签，0表示无,默认0
    private byte bKey[];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentRule() {
        return contentRule;
    }

    public void setContentRule(String contentRule) {
        this.contentRule = contentRule;
    }

    public int getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(int myOrder) {
        this.myOrder = myOrder;
    }

    public float getShouldScore() {
        return shouldScore;
    }

    public void setShouldScore(float shouldScore) {
        this.shouldScore = shouldScore;
    }

    public float getMinScore() {
        return minScore;
    }

    public void setMinScore(float minScore) {
        this.minScore = minScore;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getConNote() {
        return conNote;
    }

    public void setConNote(String conNote) {
        this.conNote = conNote;
    }

    public byte[] getArticle() {
        return article;
    }

    public void setArticle(byte[] article) {
        this.article = article;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getHasPosition() {
        return hasPosition;
    }

    public void setHasPosition(int hasPosition) {
        this.hasPosition = hasPosition;
    }

    /**
     * 创建html文件
     */
    private String creatHtml(String name, byte[] content, String filePath, byte[] pwd) {
        // name表示文件名称（无后缀）
        // filePath表示文件存储路径（后面自己带斜杠）
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }
        String fileFullPath = filePath + name + ".html";
        // 首先判断文件是否存在，如果存在了则直接返回路径，这里就减少了转化的时间
        FileInputStream fileInputStream = null;
        boolean exsit = false;
        try {
            fileInputStream = new FileInputStream(new File(fileFullPath));
            int len = fileInputStream.available();
            if (len != 0) exsit = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (new File(fileFullPath).exists() && exsit) {
            return fileFullPath;
        } else if (content != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileFullPath);
                out.write(content);
            } catch (Exception e) {
            } finally {
                try {
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileFullPath;
    }

    @Override
    public String toString() {
        return "B_T_ItemContent_Detail [id=" + id + ", pid=" + pid + ", itemID=" + itemID + ", contentTitle=" + contentTitle
                + ", contentRule=" + contentRule + ", myOrder=" + myOrder + ", shouldScore=" + shouldScore + ", minScore=" + minScore
                + ", maxScore=" + maxScore + ", itemType=" + itemType + ", conNote=" + conNote + ", article="
                + Arrays.toString(article) + ", checkName=" + checkName + ", describe=" + describe + ", hasPosition=" + hasPosition
                + ", bKey=" + Arrays.toString(bKey) + "]";
    }

}
