/*
 * Builds grouped module lists and a flat list of the modules the user may use, on a different
 * default permission set than Module. getAllModeMap first overwrites the shared
 * Constants.ALL_MODULE_NUMS through its own initAllPermissionModeNum. It then builds group 1
 * (modules 6 and 11) and group 0 (modules 1 to 5 and 7 to 9), each sorted by setListData.
 * getAllMyModeList takes such a map, collects the permitted modules, and refills the caller's
 * quick-entry list. Because ALL_MODULE_NUMS is shared, calling getAllModeMap also changes what
 * later Module.init*Modules calls see.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleZhgd implements Serializable {

    /**
     * Without a stored "model_id" the default is 2 to 9 and 11, so modules 1 and 10 are left out.
     * This differs from Module's default of 1 to 11.
     */
    private static void initAllPermissionModeNum() {
        Constants.ALL_MODULE_NUMS.clear();
        String modelID = PreferenceUtil.getString("model_id", "");
        if (TextUtils.isEmpty(modelID)) {
            Constants.ALL_MODULE_NUMS.add(2);
            Constants.ALL_MODULE_NUMS.add(3);
            Constants.ALL_MODULE_NUMS.add(4);
            Constants.ALL_MODULE_NUMS.add(5);
            Constants.ALL_MODULE_NUMS.add(6);
            Constants.ALL_MODULE_NUMS.add(7);
            Constants.ALL_MODULE_NUMS.add(8);
            Constants.ALL_MODULE_NUMS.add(9);//质量检查
            Constants.ALL_MODULE_NUMS.add(11);
        } else {
            // Same format as in Module: comma-separated integers. Any piece that cannot be parsed
            // throws NumberFormatException.
            String[] array = modelID.split(",");
            for (int i = 0; i < array.length; i++) {
                Constants.ALL_MODULE_NUMS.add(Integer.parseInt(array[i]));
            }
        }
    }

    /**
     * Map@key：模块分组；
     * Map@value：该分组下已设置权限的Module列表
     */
    public static Map<Integer, List<Module>> getAllModeMap() {
        // Must run before the lists are built, because setListData reads the numbers it fills in.
        initAllPermissionModeNum();
        Map<Integer, List<Module>> map = new HashMap<>();

        List<Module> groupCheck = new ArrayList<>();
        List<Module> childCheck = new ArrayList<>();//安全验收
        Module module = new Module();
        module.moduleNum = 6;
        module.activityAction = "com.ixvivel.cloudaqjc.activity.AqjcHomeActivity";
        module.moduleLogo = R.drawable.home_module_aqjc;
        module.moduleName = "\u5b89\u5168\u68c0\u67e5";
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 11;
        module.activityAction = "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity";
        module.moduleLogo = R.drawable.home_module_aqys;
        module.moduleName = "\u5b89\u5168\u9a8c\u6536";
        module.permission = false;
        childCheck.add(module);
        // setListData returns the same list it was given, so groupCheck is childCheck reordered in
        // place.
        groupCheck = setListData(childCheck);
        map.put(1, groupCheck);

        // A new list is needed because the group 1 list has already been stored in the map.
        childCheck = new ArrayList<>();
        module = new Module();
        module.moduleNum = 1;
        module.activityAction = "com.ixvivel.mobiletzgl.activity.TzglActivity";
        module.moduleLogo = R.drawable.home_module_tzgl;
        module.moduleName = "\u56fe\u7eb8\u7ba1\u7406";
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 2;
        module.activityAction = "com.ixvivel.mobilewzys.activity.GoodsYsActivity";
        module.moduleLogo = R.drawable.home_module_wzys;
        module.moduleName = "\u7269\u8d44\u9a8c\u6536";
        module.permission = false;
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 3;
        module.activityAction = "com.ixvivel.mobilejzqy.activity.HzDetailActivity";
        module.moduleLogo = R.drawable.home_module_jzqy;
        module.moduleName = "\u89c1\u8bc1\u53d6\u6837";
        module.permission = false;
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 4;
        module.activityAction = "com.ixvivel.zlys.activity.CheckRecordActivity_New";
        module.moduleLogo = R.drawable.home_module_zlys;
        module.moduleName = "\u8d28\u91cf\u9a8c\u6536";
        module.permission = false;
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 5;
        module.activityAction = "com.ixvivel.mobilejlpz.SideListActivity";
        module.moduleLogo = R.drawable.home_module_jlpz;
        module.moduleName = "\u76d1\u7406\u65c1\u7ad9";
        module.permission = false;
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 7;
        module.activityAction = "com.ixvivel.mobilesgjl.activity.ConstructionRecordActivity";
        module.moduleLogo = R.drawable.home_module_sgjl;
        module.moduleName = "\u65bd\u5de5\u8bb0\u5f55";
        module.permission = false;
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 8;
        module.activityAction = "com.ixvivel.mobilexcsy.activity.TestRecordActivity";
        module.moduleLogo = R.drawable.home_module_xcsy;
        module.moduleName = "\u73b0\u573a\u8bd5\u9a8c";
        module.permission = false;
        childCheck.add(module);
        module = new Module();
        module.moduleNum = 9;
        module.activityAction = "com.ixvivel.cloudzljc.activity.ZLJCMainActivity";
        module.moduleLogo = R.drawable.home_module_zljc;
        module.moduleName = "\u8d28\u91cf\u68c0\u67e5";
        childCheck.add(module);
        List<Module> childList1 = setListData(childCheck);
        // Keys 0 and 1 are contiguous, which getAllMyModeList depends on when it walks keys by
        // index.
        map.put(0, childList1);

        return map;
    }

    /**
     * 收集所有有权限的模块，并更新快速入口列表
     *
     * @param mapModule       所有有权限的项目分类，故所有有权限的项目包含在mapModule里面
     * @param listHotProject 存放快速入口模块的集合
     */
    public static List<Module> getAllMyModeList(Map<Integer, List<Module>> mapModule, List<Module> listHotProject) {
        List<Module> my = new ArrayList<>();
        if (mapModule != null && mapModule.size() > 0) {
            // Looks up keys 0 to size-1 only, so a map with keys outside that range, such as {0,
            // 5}, has some groups skipped. Group 0 modules come first in the result.
            for (int i = 0; i < mapModule.size(); i++) {
                List<Module> list = mapModule.get(i);
                if (list != null && list.size() > 0) {
                    for (Module mzc : list) {
                        if (mzc.permission) {
                            my.add(mzc);
                        }
                    }
                }
            }
        }

        // With no user, the result is returned unchanged, apart from clearing the permission
        // flags, and the quick-entry list is emptied.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
                for (Module module : my) {
                    module.permission = false;
                }
            }
            listHotProject.clear();
            return my;
        }

        int[] quickSearchNums = new int[]{3, 4, 6, 7, 8};
        // If no module is permitted, listHotProject keeps its previous contents. With the default
        // permissions, my is [2, 3, 4, 5, 7, 8, 9, 6, 11] and the hot list becomes [3, 4, 7, 8,
        // 6].
        if (my.size() > 0) {
            listHotProject.clear();
            for (Module module : my) {
                for (int i = 0; i < quickSearchNums.length; i++) {
                    if (module.permission && module.moduleNum == quickSearchNums[i]) {
                        listHotProject.add(module);
                    }
                }
            }
        }
        return my;
    }

    /**
     * 给moduleList设置用户权限，不含权限的，其permission=false，含权限的，其permission=true;权限的排列要在前面
     */
    private static List<Module> setListData(List<Module> moduleList) {
        // Unlike Module.setListData, this version never touches any quick-search list.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
                for (Module module : moduleList) {
                    module.permission = false;
                }
            }
            return moduleList;
        }
        if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
            List<Module> hasPermissionModuleList = new ArrayList<>();
            // Permitted modules keep their order from this list, not the order of ALL_MODULE_NUMS.
            // For example, list [1, 2, 3] with nums [3, 2] gives [2, 3, 1].
            for (int i = 0; i < moduleList.size(); i++) {
                Module module = moduleList.get(i);
                for (Integer moduleNum : Constants.ALL_MODULE_NUMS) {
                    if (moduleNum == module.moduleNum) {
                        module.permission = true;
                        moduleList.remove(module);
                        // Stepping i back after removal re-checks the element that shifted into
                        // index i, which would otherwise be skipped.
                        i--;
                        hasPermissionModuleList.add(module);
                        break;
                    }
                }
            }
            if (hasPermissionModuleList.size() > 0) {
                // Puts the permitted modules in front of the unpermitted remainder in a single
                // insertion.
                moduleList.addAll(0, hasPermissionModuleList);
            }
        }
        return moduleList;
    }
}
