/*
 * Builds the lists of Module entries that the app shows as entry points, and marks which ones the
 * current user may use. initAllPermissionModeNum fills the shared Constants.ALL_MODULE_NUMS from
 * the stored "model_id" preference. The init*Modules methods then build fresh lists, and some of
 * them pass those lists through setListData. setListData reads ALL_MODULE_NUMS and
 * Constants.USER_ID, sets each module's permission flag, and moves the allowed modules to the
 * front. It also refills one of the Constants.QUICK_SEARCH_LIST_* lists with the allowed modules
 * numbered 3, 4, 6, 7 or 8. So ALL_MODULE_NUMS must be filled before those methods are called, or
 * no module gets permission.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain data holder. Each list method below creates new instances, so changing a returned Module
 * never affects a later call.
 */
public class Module implements Serializable {

	/**
	 * 1—图纸管理；2—物资验收；3—见证取样；4—质量验收；5—监理旁站；6—安全检查；7—施工记录；8—现场试验；9—质量检查；10—分户验收；11—安全验收
	 */
	public int moduleNum;

	/**
	 * 进入到具体功能模块
	 */
	public String activityAction;

	/**
	 * Drawable resource id taken from R.drawable.
	 */
	public int moduleLogo;

	/**
	 * Display name shown for the entry. It is set from literals in the list methods below.
	 */
	public String moduleName;

	/**
	 * 用户在该模块中的操作权限
	 */
	public boolean permission = false;

	@Override
	public String toString() {
		// Leaves out permission, so two modules that differ only in access print the same text.
		return "Module [moduleNum=" + moduleNum + ", activityAction=" + activityAction + ", moduleLogo=" + moduleLogo + ", moduleName=" + moduleName + "]";
	}

    /**
     * 从sp中找到该用户的权限功能项对应的编号，返回给ALL_MODULE_NUMS
     */
    public static void initAllPermissionModeNum() {
        // Clears the list first, so repeated calls replace the previous permissions instead of
        // adding to them.
        Constants.ALL_MODULE_NUMS.clear();
        String modelID = PreferenceUtil.getString("model_id", "");
        // With no stored value, every module number from 1 through 11 is granted.
        if (TextUtils.isEmpty(modelID)) {
            Constants.ALL_MODULE_NUMS.add(1);
            Constants.ALL_MODULE_NUMS.add(2);
            Constants.ALL_MODULE_NUMS.add(3);
            Constants.ALL_MODULE_NUMS.add(4);
            Constants.ALL_MODULE_NUMS.add(5);
            Constants.ALL_MODULE_NUMS.add(6);
            Constants.ALL_MODULE_NUMS.add(7);
            Constants.ALL_MODULE_NUMS.add(8);
            Constants.ALL_MODULE_NUMS.add(9);//质量检查
            Constants.ALL_MODULE_NUMS.add(10);
            Constants.ALL_MODULE_NUMS.add(11);
        } else {
            // Expects a comma-separated list such as "2,6,9", which gives [2, 6, 9] in that order.
            // A piece with spaces or other non-digits makes parseInt throw NumberFormatException.
            // Duplicate numbers are added again.
            String[] array = modelID.split(",");
            for (int i = 0; i < array.length; i++) {
                Constants.ALL_MODULE_NUMS.add(Integer.parseInt(array[i]));
            }
        }
    }

    /**
     * 首页模块：质量管理、安全管理、环境监测、绿色节能、特种设备、劳务管理、视频监控
     */
    public static List<Module> initHomeModules() {
        // Home-page groups use numbers 101 to 107 and are always marked permitted. They skip
        // setListData, so neither ALL_MODULE_NUMS nor any quick-search list affects or is changed
        // by them.
        List<Module> homeModuleList = new ArrayList<>();

        Module homeModule = new Module();
        homeModule.moduleNum = 101;
        // Numbers 101, 102, 104 and 105 share this action string, so only moduleNum tells those
        // entries apart.
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        homeModule.moduleLogo = R.drawable.home_quality_mag;
        homeModule.moduleName = "\u8d28\u91cf\u7ba1\u7406";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        homeModule = new Module();
        homeModule.moduleNum = 102;
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        homeModule.moduleLogo = R.drawable.home_safety_mag;
        homeModule.moduleName = "\u5b89\u5168\u7ba1\u7406";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        homeModule = new Module();
        homeModule.moduleNum = 103;
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity";
        homeModule.moduleLogo = R.drawable.home_environment_monitor;
        homeModule.moduleName = "\u73af\u5883\u76d1\u6d4b";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        homeModule = new Module();
        homeModule.moduleNum = 104;
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        homeModule.moduleLogo = R.drawable.home_energy_save_mag;
        homeModule.moduleName = "\u7eff\u8272\u8282\u80fd";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        homeModule = new Module();
        homeModule.moduleNum = 105;
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        homeModule.moduleLogo = R.drawable.home_hoisting_machinery;
        homeModule.moduleName = "\u7279\u79cd\u8bbe\u5907";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        homeModule = new Module();
        homeModule.moduleNum = 106;
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.AccessControlActivity";
        homeModule.moduleLogo = R.drawable.home_access_control;
        homeModule.moduleName = "\u52b3\u52a1\u7ba1\u7406";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        homeModule = new Module();
        homeModule.moduleNum = 107;
        homeModule.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.VideoMonitorActivity";
        homeModule.moduleLogo = R.drawable.home_video_monitor;
        homeModule.moduleName = "\u89c6\u9891\u76d1\u63a7";
        homeModule.permission = true;
        homeModuleList.add(homeModule);

        return homeModuleList;
    }

	/**
	 * 质量管理下的功能模块，按用户权限排序并更新质量快速入口
	 */
	public static List<Module> initQualityModules() {
		// Holds modules 1 to 5 and 7 to 10. Numbers 6 and 11 belong to the safety list instead.
		List<Module> moduleList = new ArrayList<Module>();
		Module module = new Module();
		module.moduleNum = 1;
		module.activityAction = "com.ixvivel.mobiletzgl.activity.TzglActivity";
		module.moduleLogo = R.drawable.home_module_tzgl;
		module.moduleName = "\u56fe\u7eb8\u7ba1\u7406";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 2;
		module.activityAction = "com.ixvivel.mobilewzys.activity.GoodsYsActivity";
		module.moduleLogo = R.drawable.home_module_wzys;
		module.moduleName = "\u7269\u8d44\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 3;
		module.activityAction = "com.ixvivel.mobilejzqy.activity.HzDetailActivity";
		module.moduleLogo = R.drawable.home_module_jzqy;
		module.moduleName = "\u89c1\u8bc1\u53d6\u6837";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 4;
		module.activityAction = "com.ixvivel.zlys.activity.CheckRecordActivity_New";
		module.moduleLogo = R.drawable.home_module_zlys;
		module.moduleName = "\u8d28\u91cf\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 5;
		module.activityAction = "com.ixvivel.mobilejlpz.SideListActivity";
		module.moduleLogo = R.drawable.home_module_jlpz;
		module.moduleName = "\u76d1\u7406\u65c1\u7ad9";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 7;
		module.activityAction = "com.ixvivel.mobilesgjl.activity.ConstructionRecordActivity";
		module.moduleLogo = R.drawable.home_module_sgjl;
		module.moduleName = "\u65bd\u5de5\u8bb0\u5f55";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 8;
		module.activityAction = "com.ixvivel.mobilexcsy.activity.TestRecordActivity";
		module.moduleLogo = R.drawable.home_module_xcsy;
		module.moduleName = "\u73b0\u573a\u8bd5\u9a8c";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 9;
		module.activityAction = "com.ixvivel.cloudzljc.activity.ZLJCMainActivity";
		module.moduleLogo = R.drawable.home_module_zljc;
		module.moduleName = "\u8d28\u91cf\u68c0\u67e5";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 10;
		module.activityAction = "com.ixvivel.mobilefhys.activity.FhysRecordActivity";
		module.moduleLogo = R.drawable.home_module_fhys;
		module.moduleName = "\u5206\u6237\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		// Reorders this list by permission and rebuilds QUICK_SEARCH_LIST_QUALITY. From this list,
		// only modules 3, 4, 7 and 8 can reach the quick list.
		return setListData(moduleList, Constants.QUICK_SEARCH_LIST_QUALITY);
	}

	/**
	 * 安全管理下的功能模块：安全检查、安全验收，按用户权限排序并更新安全快速入口
	 */
	public static List<Module> initSafetyModules() {
		List<Module> moduleList = new ArrayList<Module>();
		Module module = new Module();
		module.moduleNum = 6;
		module.activityAction = "com.ixvivel.cloudaqjc.activity.AqjcHomeActivity";
		module.moduleLogo = R.drawable.home_module_aqjc;
		module.moduleName = "\u5b89\u5168\u68c0\u67e5";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 11;
		module.activityAction = "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity";
		module.moduleLogo = R.drawable.home_module_aqys;
		module.moduleName = "\u5b89\u5168\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		// Reorders by permission and rebuilds QUICK_SEARCH_LIST_SAFETY. From this list, only
		// module 6 can reach the quick list.
		return setListData(moduleList, Constants.QUICK_SEARCH_LIST_SAFETY);
	}

	/**
	 * 绿色节能下的功能模块：节水、节电、节材、节地管理
	 */
	public static List<Module> initEnergySaveModules() {
		// Modules 38 to 41 are marked permitted from the start and are returned as built, without
		// any permission filtering.
		List<Module> moduleList = new ArrayList<Module>();
		Module module = new Module();
		module.moduleNum = 38;
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveWaterElectricityActivity";
		module.moduleLogo = R.drawable.module_save_water;
		module.moduleName = "\u8282\u6c34\u7ba1\u7406";
		module.permission = true;
		moduleList.add(module);

		module = new Module();
		module.moduleNum = 39;
		// Modules 38 and 39 open the same activity and differ only in number, logo and name.
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveWaterElectricityActivity";
		module.moduleLogo = R.drawable.module_save_electricity;
		module.moduleName = "\u8282\u7535\u7ba1\u7406";
		module.permission = true;
		moduleList.add(module);

		module = new Module();
		module.moduleNum = 40;
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveMaterialActivity";
		module.moduleLogo = R.drawable.module_save_material;
		module.moduleName = "\u8282\u6750\u7ba1\u7406";
		module.permission = true;
		moduleList.add(module);

		module = new Module();
		module.moduleNum = 41;
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveLandActivity";
		module.moduleLogo = R.drawable.module_save_land;
		module.moduleName = "\u8282\u5730\u7ba1\u7406";
		module.permission = true;
		moduleList.add(module);
		return moduleList;
	}

	/**
	 * 塔吊、升降机
	 */
	public static List<Module> initSpecialMachinery() {
		// Modules 34 and 37 share one activity and are always marked permitted, without consulting
		// ALL_MODULE_NUMS.
		List<Module> moduleList = new ArrayList<Module>();
		Module module = new Module();
		module.moduleNum = 34;
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity";
		module.moduleLogo = R.drawable.home_module_td;
		module.moduleName = "\u5854\u540a";
		module.permission = true;
		moduleList.add(module);

		module = new Module();
		module.moduleNum = 37;
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity";
		module.moduleLogo = R.drawable.home_module_sjj;
		module.moduleName = "\u5347\u964d\u673a";
		module.permission = true;
		moduleList.add(module);

		return moduleList;
	}

	/**
	 * 全部功能模块（编号1~11），按用户权限排序并更新全部快速入口
	 */
	public static List<Module> initModule() {
		// Holds all eleven numbered modules, each starting without permission, before setListData
		// sorts them.
		List<Module> moduleList = new ArrayList<Module>();
		Module module = new Module();
		module.moduleNum = 1;
		module.activityAction = "com.ixvivel.mobiletzgl.activity.TzglActivity";
		module.moduleLogo = R.drawable.home_module_tzgl;
		module.moduleName = "\u56fe\u7eb8\u7ba1\u7406";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 2;
		module.activityAction = "com.ixvivel.mobilewzys.activity.GoodsYsActivity";
		module.moduleLogo = R.drawable.home_module_wzys;
		module.moduleName = "\u7269\u8d44\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 3;
		module.activityAction = "com.ixvivel.mobilejzqy.activity.HzDetailActivity";
		module.moduleLogo = R.drawable.home_module_jzqy;
		module.moduleName = "\u89c1\u8bc1\u53d6\u6837";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 4;
		module.activityAction = "com.ixvivel.zlys.activity.CheckRecordActivity_New";
		module.moduleLogo = R.drawable.home_module_zlys;
		module.moduleName = "\u8d28\u91cf\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 5;
		module.activityAction = "com.ixvivel.mobilejlpz.SideListActivity";
		module.moduleLogo = R.drawable.home_module_jlpz;
		module.moduleName = "\u76d1\u7406\u65c1\u7ad9";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 6;
		module.activityAction = "com.ixvivel.cloudaqjc.activity.AqjcHomeActivity";
		module.moduleLogo = R.drawable.home_module_aqjc;
		module.moduleName = "\u5b89\u5168\u68c0\u67e5";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 7;
		module.activityAction = "com.ixvivel.mobilesgjl.activity.ConstructionRecordActivity";
		module.moduleLogo = R.drawable.home_module_sgjl;
		module.moduleName = "\u65bd\u5de5\u8bb0\u5f55";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 8;
		module.activityAction = "com.ixvivel.mobilexcsy.activity.TestRecordActivity";
		module.moduleLogo = R.drawable.home_module_xcsy;
		module.moduleName = "\u73b0\u573a\u8bd5\u9a8c";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 9;
		module.activityAction = "com.ixvivel.cloudzljc.activity.ZLJCMainActivity";
		module.moduleLogo = R.drawable.home_module_zljc;
		module.moduleName = "\u8d28\u91cf\u68c0\u67e5";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 10;
		module.activityAction = "com.ixvivel.mobilefhys.activity.FhysRecordActivity";
		module.moduleLogo = R.drawable.home_module_fhys;
		module.moduleName = "\u5206\u6237\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		module = new Module();
		module.moduleNum = 11;
		module.activityAction = "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity";
		module.moduleLogo = R.drawable.home_module_aqys;
		module.moduleName = "\u5b89\u5168\u9a8c\u6536";
		module.permission = false;
		moduleList.add(module);
		// Rebuilds QUICK_SEARCH_LIST_ALL, which can hold at most the five modules 3, 4, 6, 7 and
		// 8.
		return setListData(moduleList, Constants.QUICK_SEARCH_LIST_ALL);
	}

	/**
	 * 给moduleList设置用户权限，不含权限的，其permission=false，含权限的，其permission=true;权限的排列要在前面
	 *
	 * @param allModuleList        所有类型的项目列表
	 * @param quickSearchList 快速搜索列表
	 */
	private static List<Module> setListData(List<Module> allModuleList, List<Module> quickSearchList) {
		// With no logged-in user, every module stays unpermitted and the quick-search list is
		// emptied, whatever ALL_MODULE_NUMS holds.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
				for (Module module : allModuleList) {
					module.permission = false;
				}
			}
			quickSearchList.clear();
			return allModuleList;
		}
		if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
			// 倒序逐个移到最前，使有权限的模块按ALL_MODULE_NUMS的顺序排在前面
			Collections.reverse(Constants.ALL_MODULE_NUMS);
			// Each matched module is moved to index 0, and the numbers are visited in reversed
			// order. So the last module moved is the first number in ALL_MODULE_NUMS. For example,
			// with nums [4, 2] and list [1, 2, 3, 4]: 2 gives [2, 1, 3, 4], then 4 gives [4, 2, 1,
			// 3].
			for (Integer moduleNum : Constants.ALL_MODULE_NUMS) {
				for (Module module : allModuleList) {
					// Integer is unboxed here, so values are compared, not references. Numbers
					// with no matching module are skipped.
					if (moduleNum == module.moduleNum) {
						module.permission = true;
						// The break right after remove/add is required. Without it, the for-each
						// would continue over a list that was just structurally changed and throw
						// ConcurrentModificationException.
						allModuleList.remove(module);
						allModuleList.add(0, module);
						break;
					}
				}
			}
			// Reverses the shared list back, so callers see ALL_MODULE_NUMS in its original order
			// once this method returns.
			Collections.reverse(Constants.ALL_MODULE_NUMS);
		}

		// Only these module numbers can become quick-search entries.
		int[] quickSearchNums = new int[]{3, 4, 6, 7, 8};
		if (allModuleList != null && allModuleList.size() > 0) {
			// Clearing here means the quick list reflects only this call's modules. An empty
			// module list would leave the previous entries in place.
			quickSearchList.clear();
			for (Module module : allModuleList) {
				for (int i = 0; i < quickSearchNums.length; i++) {
					// Entries are added in list order, so quick entries follow the permission
					// order. With nums [7, 3] the quick list is [7, 3]. The quick list holds the
					// same Module objects as the returned list.
					if (module.permission && module.moduleNum == quickSearchNums[i]) {
						quickSearchList.add(module);
					}
				}
			}
		}
		return allModuleList;
	}
}
