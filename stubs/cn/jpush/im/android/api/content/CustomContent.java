// Stand-in for the JMessage IM SDK's custom (key/value) content.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    public CustomContent() {
        contentType = ContentType.custom;
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public void setStringValue(String key, String value) {
        fields.addProperty(key, value);
    }
}
