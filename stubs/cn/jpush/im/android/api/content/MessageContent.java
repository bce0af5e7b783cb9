// Stand-in for the JMessage IM SDK's message content: its kind and its fields as a JSON object.
package cn.jpush.im.android.api.content;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    protected ContentType contentType;
    protected JsonObject fields = new JsonObject();

    protected MessageContent() {
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String toJson() {
        return fields.toString();
    }

    protected String getString(String name) {
        return fields.has(name) && !fields.get(name).isJsonNull() ? fields.get(name).getAsString() : null;
    }

    public static MessageContent fromJson(String json, ContentType type) {
        JsonObject object;
        try {
            object = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            object = new JsonObject();
        }
        return create(object, type);
    }

    public static MessageContent fromJson(com.google.gson.jpush.JsonElement json, ContentType type) {
        JsonObject object = json != null && json.tree() != null && json.tree().isJsonObject()
                ? json.tree().getAsJsonObject() : new JsonObject();
        return create(object, type);
    }

    private static MessageContent create(JsonObject object, ContentType type) {
        MessageContent content;
        switch (type == null ? ContentType.unknown : type) {
            case text:
                content = new TextContent();
                break;
            case prompt:
                content = new PromptContent();
                break;
            case eventNotification:
                content = new EventNotificationContent();
                break;
            case image:
            case voice:
            case file:
            case video:
                content = new MediaContent();
                break;
            default:
                content = new CustomContent();
                break;
        }
        content.contentType = type == null ? ContentType.unknown : type;
        content.fields = object;
        return content;
    }
}
