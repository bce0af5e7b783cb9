// Stand-in for the JMessage IM SDK's runtime configuration: the app context and client settings.
package cn.jpush.im.android;

import android.content.Context;

public class AppConfig {
    public static Context appContext;
    /** Target id (plus app key for single chats) of the conversation on screen, if any. */
    public static String currentConversationTargetId;
    public static String clientName = "jmessage-stand-in";
    public static int clientType = 0;
    private static volatile int noDisturbVersion;

    /** Called when a no-disturb flag changed in the database. */
    public static void onNoDisturbChanged() {
        noDisturbVersion++;
    }

    public static int getNoDisturbVersion() {
        return noDisturbVersion;
    }
}
