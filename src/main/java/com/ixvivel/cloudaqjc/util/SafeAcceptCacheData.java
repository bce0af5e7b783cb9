package com.ixvivel.cloudaqjc.util;

import com.ixvivel.cloudaqjc.bean.SafeAcceptCacheModel;

import java.util.HashMap;
import java.util.Map;

/**
 * What a safety acceptance holds while it is being filled in: the sub-item entries by item id,
 * and the ids of the items changed during a recheck. SafeAcceptanceItemActivity clears both when
 * it starts and when it closes.
 */
public class SafeAcceptCacheData {

    private static SafeAcceptCacheData instance;

    private final Map<String, SafeAcceptCacheModel> acceptCacheModels = new HashMap<>();
    private final Map<String, Object> recheckIds = new HashMap<>();

    public static synchronized SafeAcceptCacheData getInstance() {
        if (instance == null) {
            instance = new SafeAcceptCacheData();
        }
        return instance;
    }

    public Map<String, SafeAcceptCacheModel> getAcceptCacheModels() {
        return acceptCacheModels;
    }

    public Map<String, Object> getRecheckIds() {
        return recheckIds;
    }
}
