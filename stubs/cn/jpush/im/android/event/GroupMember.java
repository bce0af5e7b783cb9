// Stand-in for the JMessage IM SDK's internal user record (the concrete UserInfo), with the
// database-side fields (gender, birthday and extras as stored text, flags).
package cn.jpush.im.android.event;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.ImageUtils;
import cn.jpush.im.android.message.JsonParser2;

public class GroupMember extends UserInfo {
    private String genderString;
    private String birthdayString;
    private boolean noteFlag;
    private int status;

    public GroupMember() {
    }

    public GroupMember(long userID, String userName, String appkey) {
        this.userID = userID;
        this.userName = userName;
        this.appkey = appkey;
    }

    @Override
    public File getAvatarFile() {
        String path = ImageUtils.toAvatarPath(avatarMediaID);
        return path == null ? null : new File(path);
    }

    /** The note name if set (and asked for), else the nickname, else the user name. */
    public String getDisplayName(boolean withNoteName) {
        if (withNoteName && notename != null && notename.length() > 0) return notename;
        if (nickname != null && nickname.length() > 0) return nickname;
        return userName;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setNoteFlag(boolean noteFlag) {
        this.noteFlag = noteFlag;
    }

    public boolean getNoteFlag() {
        return noteFlag;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppKey(String appkey) {
        this.appkey = appkey;
    }

    public void setAvatarId(String mediaId) {
        this.avatarMediaID = mediaId;
    }

    public void setGender(Gender gender) {
        this.gender = gender == null ? Gender.unknown : gender;
        this.genderString = String.valueOf(this.gender.ordinal());
    }

    /** The gender as stored: the Gender ordinal as text. */
    public String getGenderString() {
        return genderString == null ? "" : genderString;
    }

    public void setGenderString(String value) {
        this.genderString = value;
    }

    public String getBirthdayString() {
        return birthdayString;
    }

    /** The birthday as stored text (milliseconds since the epoch). */
    public void setBirthday(String value) {
        this.birthdayString = value;
        try {
            this.birthday = value == null || value.length() == 0 ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            this.birthday = 0;
        }
    }

    public void setStarred(int star) {
        this.star = star;
    }

    public void setBlockStatus(int blacklist) {
        this.blacklist = blacklist;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public void setFriend(boolean friend) {
        this.isFriend = friend;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setUserExtras(Map<String, String> extras) {
        this.extras = extras == null ? new HashMap<String, String>() : new HashMap<String, String>(extras);
    }

    /** The extras as stored: a JSON object. */
    public String getExtrasJson() {
        return JsonParser2.toJson(extras);
    }

    @SuppressWarnings("unchecked")
    public void setExtrasJson(String json) {
        Map<String, String> map = JsonParser2.fromJson(json, HashMap.class);
        this.extras = map == null ? new HashMap<String, String>() : map;
    }

    /** Takes the other record's profile; the friend-side flags only when asked. */
    public void updateFrom(GroupMember other, boolean withNotes, boolean withBlock, boolean withStar) {
        if (other == null) {
            return;
        }
        nickname = other.nickname;
        avatarMediaID = other.avatarMediaID;
        birthday = other.birthday;
        birthdayString = other.birthdayString;
        signature = other.signature;
        gender = other.gender;
        genderString = other.genderString;
        region = other.region;
        address = other.address;
        appkey = other.appkey;
        mTime = other.mTime;
        extras = other.extras;
        if (withNotes) {
            notename = other.notename;
            noteText = other.noteText;
            noteFlag = other.noteFlag;
            isFriend = other.isFriend;
        }
        if (withBlock) {
            blacklist = other.blacklist;
        }
        if (withStar) {
            star = other.star;
        }
    }
}
