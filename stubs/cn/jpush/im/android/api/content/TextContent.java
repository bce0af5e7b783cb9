// Stand-in for the JMessage IM SDK's text content.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {
    public TextContent() {
        contentType = ContentType.text;
    }

    public TextContent(String text) {
        this();
        fields.addProperty("text", text);
    }

    public String getText() {
        return getString("text");
    }
}
