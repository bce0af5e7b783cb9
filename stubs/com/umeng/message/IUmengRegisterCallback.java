// Stand-in for Umeng push's registration callback (the push service itself can't be had here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
