/*
 * Process-wide holder for a single CallBackListener, shared by all code that calls getInstance.
 */
package com.ixvivel.xmxtcommonlib.bean;

public class CallBackModel {

    private CallBackModel() {

    }
    public static CallBackModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * This class is loaded only on the first getInstance call, and the JVM runs its initialization
     * once, even if several threads call at the same time.
     */
    private static class SingletonHolder {
        private static final CallBackModel INSTANCE = new CallBackModel();
    }
    /**
     * Null until set. Each setCallBackListener call replaces the listener for every user of the
     * singleton.
     */
    private CallBackListener mListener;

    public void setCallBackListener(CallBackListener callBackListener){
        this.mListener = callBackListener;
    }
    public CallBackListener getCallBackListener(){
        return this.mListener;
    }
}
