/*
 * Base request body that holds the user id and a nested block of device parameters. Subclasses add
 * their own query fields. Everything is captured when the object is constructed, so later changes
 * to login state or to the network are not reflected in an object that already exists.
 */
package com.ixvivel.mobile_xmxt.bean.requestParamBean;

import android.content.Context;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.xmxtcommonlib.Constants;

public class BaseRequestData { 
    /** 用户ID(取登陆成功token字段内容，保存在Constants.USER_ID字段中) */
    private String userId = Constants.USER_ID;
    
    //公共参数
    private PublicParamBean publicParam;

    public BaseRequestData(Context context) {
        super();
        this.publicParam = new PublicParamBean(context);
    }

    /**
     * 公共字段 
     */
    public static class PublicParamBean {
        /** 设备类型(设备类型（1android，2ios，3Wp7，4Wp8）) */
        private String deviceType ="1";
        /** 厂商型号(设备的厂商型号) */
        private String model = PhoneUtil.getBrandModel();
        /** 软件版本(系统的软件版本) */
        private String softVersion ;
        /** 网络环境(系统的网络环境（0无网络，1wifi，2 2g，3 3g） ) */
        private String netEnvironment;
        /** 设备唯一标识符(设备唯一标志mac地址) */
        private String deviceId;
        /** 操作系统版本(操作系统版本号) */
        private String systemVersion;
        
        /**
         * Each new instance queries PhoneUtil afresh for the app version, network type, MAC-based
         * id and OS version, using the given context.
         */
        public PublicParamBean(Context context) {
            super();
            this.softVersion = PhoneUtil.getVerName(context);
            this.netEnvironment = PhoneUtil.getNetWork(context);
            this.deviceId = PhoneUtil.getMac(context);
            this.systemVersion = PhoneUtil.getPhoneVersion(context);
        }
    }
}
