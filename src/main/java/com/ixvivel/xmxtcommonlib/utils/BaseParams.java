/*
 * Builds a fresh map of request parameters holding only the current user token under the key
 * "token".
 */
package com.ixvivel.xmxtcommonlib.utils;

import com.ixvivel.xmxtcommonlib.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 公共参数类
 */
public class BaseParams {


    public static Map<String, String> getBaseParameter() {
        Map<String, String> baseParameter = new HashMap<>();
        baseParameter.put("token", Constants.USER_TOKEN);
        return baseParameter;
    }

}
