// Stand-in for the JMessage IM SDK's group model (GroupData fills it).
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.im.android.message.ImageUtils;

public abstract class GroupInfo {
    protected long groupID;
    protected String groupName;
    protected String groupDescription;
    protected int groupLevel;
    protected int groupFlag;
    protected int maxMemberCount;
    protected String avatarMediaID;
    protected int noDisturb;
    protected int isGroupBlocked;
    protected Set<Long> memberIds = new LinkedHashSet<Long>();

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public int getGroupFlag() {
        return groupFlag;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public String getAvatar() {
        return avatarMediaID;
    }

    public File getAvatarFile() {
        String path = ImageUtils.toAvatarPath(avatarMediaID);
        return path == null ? null : new File(path);
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public int isGroupBlocked() {
        return isGroupBlocked;
    }

    /** The members known locally. */
    public abstract List<UserInfo> getGroupMembers();

    protected static List<UserInfo> asUserInfos(List<? extends UserInfo> members) {
        return members == null ? new ArrayList<UserInfo>() : new ArrayList<UserInfo>(members);
    }
}
