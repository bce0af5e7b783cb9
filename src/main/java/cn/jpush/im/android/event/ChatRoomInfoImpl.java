/*
 * Concrete chat room model that fills the fields declared on ChatRoomInfo and resolves the owner's
 * user info asynchronously. The room id is fixed at construction, and copyFrom or setName fill the
 * other fields later. getOwnerInfo takes one of two paths. If ownerUID is still 0, it fetches this
 * room's info, caches the owner id on this instance and then runs a user info task. Otherwise it
 * asks UserEventNotifier for that user directly. Every outcome that does not end in
 * GetUserInfoTask reaches the caller's callback through FeatureSwitch.invokeCallback.
 */
package cn.jpush.im.android.event;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.UserEventNotifier;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.util.Collections;
import java.util.List;

public final class ChatRoomInfoImpl extends ChatRoomInfo
{
    /**
     * Passed to FeatureSwitch.checkPreconditions in getOwnerInfo.
     */
    private static final String logTag = decode("");
    
    // Reverses the XOR obfuscation applied to string literals
    private static String decode(final String encoded) {
        // Each char is XORed with a key chosen by its index modulo 5 (64, 33, 97, 51, 23), so
        // index 7 uses 97; the result is interned.
        final char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 64;
                    break;
                }
                case 1: {
                    key = 33;
                    break;
                }
                case 2: {
                    key = 97;
                    break;
                }
                case 3: {
                    key = 51;
                    break;
                }
                default: {
                    key = 23;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Only roomID is set here, so ownerUID stays 0 until copyFrom runs, and getOwnerInfo treats 0
     * as an unknown owner.
     */
    public ChatRoomInfoImpl(final long roomID) {
        super();
        this.roomID = roomID;
    }
    
    /**
     * Copies every field except roomID, so this instance keeps its own id; other must be non-null.
     */
    final void copyFrom(final ChatRoomInfoImpl other) {
        this.name = other.name;
        this.appkey = other.appkey;
        this.ownerUID = other.ownerUID;
        this.maxMemberCount = other.maxMemberCount;
        this.desc = other.desc;
        this.totalMemberCount = other.totalMemberCount;
        this.createTime = other.createTime;
    }
    
    @Override
    public final void getOwnerInfo(final GetUserInfoCallback callback) {
        // When this check returns false, the method does nothing further.
        if (FeatureSwitch.checkPreconditions(ChatRoomInfoImpl.logTag, callback)) {
            if (0L == this.ownerUID) {
                // Owner is not known yet: fetch the room info first, then the owner's user info
                new GetChatRoomInfoTask(Collections.singleton(this.roomID), new RequestCallback() {
                    @Override
                    public final void gotResult(final int responseCode, final String responseMessage, final Object result) {
                        // The result is cast to a List whose first element must be a
                        // ChatRoomInfoImpl; a null or empty list reports the response code with a
                        // null user.
                        final List rooms = (List)result;
                        if (rooms != null && rooms.size() > 0) {
                            final ChatRoomInfoImpl room = (ChatRoomInfoImpl)rooms.get(0);
                            // Caching the owner id on the outer instance sends later calls down
                            // the direct branch instead of fetching room info again.
                            ChatRoomInfoImpl.this.ownerUID = room.ownerUID;
                            // The caller's callback goes straight to this task, so the task
                            // delivers the final answer on this path.
                            new GetUserInfoTask(room.ownerUID, callback, true, false, false).execute();
                        }
                        else {
                            FeatureSwitch.invokeCallback(callback, responseCode, responseMessage, (UserInfo) null);
                        }
                    }
                }, false).execute();
            }
            else {
                // Only the first entry of the returned list is used; a null or empty list yields a
                // null user with the given code and message.
                UserEventNotifier.requestUserInfo(this.ownerUID, new GetUserInfoListCallback() {
                    @Override
                    public final void gotResult(final int responseCode, final String responseMessage, final List<UserInfo> list) {
                        UserInfo userInfo = null;
                        if (list != null && !list.isEmpty()) {
                            userInfo = list.get(0);
                        }
                        FeatureSwitch.invokeCallback(callback, responseCode, responseMessage, userInfo);
                    }
                });
            }
        }
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
}
