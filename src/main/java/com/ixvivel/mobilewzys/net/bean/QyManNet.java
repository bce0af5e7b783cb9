/*
 * Holds the list of QyMan records under messages, exposed through getMessage and setMessage
 * without copying the list.
 */
package com.ixvivel.mobilewzys.net.bean;

import com.ixvivel.mobilewzys.bean.QyMan;

import java.util.ArrayList;

/**
 * 从服务器获取的企业类
 */
public class QyManNet {
    private ArrayList<QyMan> messages;
    public ArrayList<QyMan> getMessage() {
        return messages;
    }
    public void setMessage(ArrayList<QyMan> messages) {
        this.messages = messages;
    }
}
