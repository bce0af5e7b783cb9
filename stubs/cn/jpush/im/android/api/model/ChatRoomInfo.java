// Stand-in for the JMessage IM SDK's chat room model.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;

public abstract class ChatRoomInfo {
    protected long roomID;
    protected String name;
    protected String appkey;
    protected long ownerUID;
    protected int maxMemberCount;
    protected String desc;
    protected int totalMemberCount;
    protected int createTime;

    public long getRoomID() {
        return roomID;
    }

    public String getName() {
        return name;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public String getDescription() {
        return desc;
    }

    public int getTotalMemberCount() {
        return totalMemberCount;
    }

    public int getCreateTime() {
        return createTime;
    }

    public abstract void getOwnerInfo(GetUserInfoCallback callback);
}
