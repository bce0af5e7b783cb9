// Stand-in for the JMessage IM SDK's media file helper: where avatars and conversation files live.
package cn.jpush.im.android.message;

import java.io.File;

import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.api.enums.ConversationType;

public class ImageUtils {
    private static File root() {
        return AppConfig.appContext == null ? null : new File(AppConfig.appContext.getFilesDir(), "jmessage");
    }

    /** The local path of an avatar's media id, or null. */
    public static String toAvatarPath(String mediaId) {
        File root = root();
        if (root == null || mediaId == null || mediaId.length() == 0) {
            return null;
        }
        return new File(new File(root, "avatar"), mediaId.replace('/', '_')).getAbsolutePath();
    }

    /** Deletes the files stored for one conversation. */
    public static void clearConversationFiles(ConversationType type, String targetId, String appKey) {
        File root = root();
        if (root == null || type == null || targetId == null) {
            return;
        }
        delete(new File(new File(root, type.name()), (targetId + (appKey == null ? "" : appKey)).replace('/', '_')));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
