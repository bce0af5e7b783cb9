/*
 * Answers whether the current permission list allows adding in a module.
 */
package com.ixvivel.xmxtcommonlib.utils;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

/**
 * 各个模块的权限
 */
public class ModulePowerUtil {

    //能否进行添加操作
    public static boolean isAddAble(int moduleId){
        // The first power entry with this module number decides; a module absent from
        // Constants.POWER_LIST is allowed by default.
        for(User.Power power:Constants.POWER_LIST){
            if(power.getModuleNum() == moduleId){
                return (power.isAdd == 1);
            }
        }
        return true;
    }
}
