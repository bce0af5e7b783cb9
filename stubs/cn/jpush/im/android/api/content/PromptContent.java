// Stand-in for the JMessage IM SDK's prompt (system hint) content.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class PromptContent extends MessageContent {
    public PromptContent() {
        contentType = ContentType.prompt;
    }

    public PromptContent(String promptText) {
        this();
        fields.addProperty("promptText", promptText);
    }

    public String getPromptText() {
        return getString("promptText");
    }
}
