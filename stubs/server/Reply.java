package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

/**
 * Server stand-in: one HTTP reply. The JSON replies are the envelope the app parses:
 * {"Code":0,"Msg":"success","Data":...} or the same with lower-case keys.
 */
public final class Reply {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object data) {
        return envelope("Code", "Msg", "Data", 0, "success", data);
    }

    public static Reply okLower(Object data) {
        return envelope("code", "msg", "data", 0, "success", data);
    }

    public static Reply fail(int code, String msg) {
        return envelope("Code", "Msg", "Data", code, msg, null);
    }

    /** A failure whose Data is given (e.g. "" where the app tells errors apart by an unparsable Data). */
    public static Reply fail(int code, String msg, Object data) {
        return envelope("Code", "Msg", "Data", code, msg, data);
    }

    public static Reply failLower(int code, String msg) {
        return envelope("code", "msg", "data", code, msg, null);
    }

    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** Any JSON value as the whole body (no envelope). */
    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8",
                GSON.toJson(toJson(value)).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply envelope(String c, String m, String d, int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty(c, code);
        o.addProperty(m, msg);
        o.add(d, toJson(data));
        return json(o);
    }

    static JsonElement toJson(Object data) {
        if (data == null) return JsonNull.INSTANCE;
        if (data instanceof JsonElement) return (JsonElement) data;
        if (data instanceof String) return new JsonPrimitive((String) data);
        return GSON.toJsonTree(data);
    }

    public int status() {
        return status;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
