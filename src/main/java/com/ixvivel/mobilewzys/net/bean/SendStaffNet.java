/*
 * Holds the list of SendStaff records under messages, exposed through getMessages and setMessages,
 * which store and return the same list.
 */
package com.ixvivel.mobilewzys.net.bean;

import com.ixvivel.mobilewzys.bean.SendStaff;

import java.util.ArrayList;

/**
 * 发放中的人员列表
 */
public class SendStaffNet {
    private ArrayList<SendStaff> messages;

    public ArrayList<SendStaff> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<SendStaff> messages) {
        this.messages = messages;
    }
}
