// Stand-in for the JMessage IM SDK's group record (the concrete GroupInfo).
package cn.jpush.im.android.event;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.UserInfoCache;

public class GroupData extends GroupInfo {
    private int rowId;
    private String groupTag;
    private long updateTime;
    private Set<Long> adminIds = new LinkedHashSet<Long>();

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupDescription(String description) {
        this.groupDescription = description;
    }

    public void setGroupLevel(int level) {
        this.groupLevel = level;
    }

    public void setGroupFlag(int flag) {
        this.groupFlag = flag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setMaxMemberCount(int count) {
        this.maxMemberCount = count;
    }

    public void setGroupBlocked(int blocked) {
        this.isGroupBlocked = blocked;
    }

    public void setAvatar(String mediaId) {
        this.avatarMediaID = mediaId;
    }

    public Set<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(Set<Long> ids) {
        this.memberIds = ids == null ? new LinkedHashSet<Long>() : ids;
    }

    public Set<Long> getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(Set<Long> ids) {
        this.adminIds = ids == null ? new LinkedHashSet<Long>() : ids;
    }

    @Override
    public List<UserInfo> getGroupMembers() {
        return asUserInfos(UserInfoCache.getUsers(new ArrayList<Long>(memberIds)));
    }
}
