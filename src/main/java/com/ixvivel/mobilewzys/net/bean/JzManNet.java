/*
 * Holds the list of JzMan records under messages, exposed through getMessage and setMessage
 * without copying.
 */
package com.ixvivel.mobilewzys.net.bean;

import com.ixvivel.mobilewzys.bean.JzMan;

import java.util.ArrayList;

public class JzManNet {
    private ArrayList<JzMan> messages;

    public ArrayList<JzMan> getMessage() {
        return messages;
    }

    public void setMessage(ArrayList<JzMan> messages) {
        this.messages = messages;
    }
}
