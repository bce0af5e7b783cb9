// Stand-in for the JMessage IM SDK's JSON helper, over Gson (the SDK's shaded JsonElement maps to a
// Gson tree).
package cn.jpush.im.android.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.jpush.JsonElement;
import com.google.gson.jpush.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonParser2 {
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(JsonElement.class, new ShadedElementAdapter())
            .create();

    /** null when the text is not JSON of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.warn("JsonParser2", "cannot parse " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            Logger.warn("JsonParser2", "cannot parse " + token.getType() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json.tree(), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    private static final class ShadedElementAdapter implements JsonSerializer<JsonElement>, JsonDeserializer<JsonElement> {
        @Override
        public JsonElement deserialize(com.google.gson.JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new JsonElement(json);
        }

        @Override
        public com.google.gson.JsonElement serialize(JsonElement src, Type typeOfSrc, JsonSerializationContext context) {
            return src.tree();
        }
    }
}
