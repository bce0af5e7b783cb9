// Stand-in for the JMessage IM SDK's user model (abstract; the SDK's own subclass fills it).
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class UserInfo {
    public enum Gender {
        unknown, male, female;

        public static Gender get(int value) {
            Gender[] all = values();
            return value >= 0 && value < all.length ? all[value] : unknown;
        }
    }

    public enum Field {
        nickname, birthday, signature, gender, region, address, avatar, extras, all
    }

    protected long userID;
    protected String userName;
    protected String nickname;
    protected String avatarMediaID;
    protected long birthday;
    protected String signature;
    protected Gender gender = Gender.unknown;
    protected String region;
    protected String address;
    protected String appkey;
    protected String notename;
    protected String noteText;
    protected int star;
    protected int blacklist;
    protected int noDisturb;
    protected int mTime;
    protected boolean isFriend;
    protected Map<String, String> extras = new HashMap<String, String>();

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDisplayName() {
        if (notename != null && notename.length() > 0) return notename;
        if (nickname != null && nickname.length() > 0) return nickname;
        return userName;
    }

    public String getAvatar() {
        return avatarMediaID;
    }

    public abstract File getAvatarFile();

    public long getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    public Gender getGender() {
        return gender;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public String getAppKey() {
        return appkey;
    }

    public String getNotename() {
        return notename;
    }

    public String getNoteText() {
        return noteText;
    }

    public int getStar() {
        return star;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public int getNoDisturb() {
        return noDisturb;
    }

    public int getmTime() {
        return mTime;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "UserInfo{userID=" + userID + ", userName='" + userName + "', nickname='" + nickname
                + "', appkey='" + appkey + "', gender=" + gender + "}";
    }
}
