// Stand-in for the JMessage IM SDK's per-message notification options.
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {
    private boolean showNotification = true;
    private boolean customNotificationEnabled;
    private String notificationTitle;
    private String notificationText;
    private String notificationAtPrefix;

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isCustomNotficationEnabled() {
        return customNotificationEnabled;
    }

    public void setCustomNotificationEnabled(boolean enabled) {
        this.customNotificationEnabled = enabled;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String title) {
        this.notificationTitle = title;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String text) {
        this.notificationText = text;
    }

    public String getNotificationAtPrefix() {
        return notificationAtPrefix;
    }

    public void setNotificationAtPrefix(String prefix) {
        this.notificationAtPrefix = prefix;
    }
}
