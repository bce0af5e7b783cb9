/*
 * Turns a Project and its unit projects into the upload JSON string. Scalar fields are copied as
 * strings, the structure type text is mapped to a numeric code, and each child becomes an
 * UploadMonomer. A null project, or one without an id, yields an empty string and nothing is
 * serialized.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.text.TextUtils;

import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 将对象转为json
 */
public class CreateJsonUtil {

    /**
     * 生成上传项目用的json
     *
     * @param project 项目
     * @return json，项目为空或无id时返回空字符串
     */
    public static String getUploadProjectJson_XMXT(Project project) {
        UploadProject uploadProject = new UploadProject();
        List<UploadMonomer> monomerList = new ArrayList<>();//单位工程
        // Read before the null check, so a null project is handled here too.
        List<Project> childProjects = project != null ? project.getUnitProject() : null;// 单位工程
        String json = "";

        if (project != null && !TextUtils.isEmpty(project.getId())) {
            uploadProject.setMyVersion("" + project.getMyVersion());
            uploadProject.setProjectID(project.getId());
            uploadProject.setProjectName(project.getProjectName());
            uploadProject.setProjectState("" + project.getProjectState());
            // Stays 1 for an empty or unrecognised type, so any unknown label is sent the same as
            // "房屋建筑". Example: "市政工程" gives 2, sent as "2".
            int structureType = 1;
            if (!TextUtils.isEmpty(project.getStructureType())) {
                if (TextUtils.equals(project.getStructureType(), "房屋建筑")) {
                    structureType = 1;
                } else if (TextUtils.equals(project.getStructureType(), "市政工程")) {
                    structureType = 2;
                } else if (TextUtils.equals(project.getStructureType(), "轨道交通")) {
                    structureType = 3;
                }
            }
            uploadProject.setStructureType("" + structureType);
            uploadProject.setUserID(project.getUserId());
            // The unit project list is set only when children exist; with none it is left unset on
            // UploadProject.
            if (childProjects != null && childProjects.size() > 0) {
                for (int i = 0; i < childProjects.size(); i++) {
                    UploadMonomer monomer = new UploadMonomer();
                    Project childProject = childProjects.get(i);
                    monomer.setMonomerID(childProject.getId());
                    monomer.setMonomerName(childProject.getProjectName());
                    monomer.setMyVersion("" + childProject.getMyVersion());
                    // Each monomer's project id comes from the child's own parent id, not from the
                    // outer project's id.
                    monomer.setProjectID(childProject.getParentId());
                    monomerList.add(monomer);
                }
                uploadProject.setUnitProjectList(monomerList);
            }
            json = JsonParse.toJson(uploadProject);
        }
        return json;
    }
}
