package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server stand-in: one incoming request. Parameters come from the query string, a form-encoded
 * body, the top-level fields of a JSON body, or the text parts of a multipart body.
 */
public final class Request {

    /** One file part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final String method;
    private final String path;
    private final String host;
    private final byte[] bytes;
    private final String body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Part> files = new LinkedHashMap<>();
    private JsonObject json;

    public Request(String method, String path, String query, String contentType, byte[] bytes) {
        this(method, path, query, contentType, bytes, null);
    }

    public Request(String method, String path, String query, String contentType, byte[] bytes, String host) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.bytes = bytes == null ? new byte[0] : bytes;
        this.body = new String(this.bytes, StandardCharsets.UTF_8);
        parseForm(query);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        String trimmed = body.trim();
        if (ct.startsWith("multipart/")) {
            parseMultipart(contentType);
        } else if (ct.contains("json") || trimmed.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(trimmed);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                        JsonElement v = en.getValue();
                        params.put(en.getKey(), v.isJsonNull() ? null
                                : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException notJson) {
                parseForm(body);
            }
        } else if (!trimmed.isEmpty()) {
            parseForm(body);
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** The Host header the client sent ("127.0.0.1:8080"), or null; see StubServer.baseUrl(Request). */
    public String host() {
        return host;
    }

    /** A form field, query parameter or top-level JSON field; the exact name first, then ignoring case. */
    public String param(String name) {
        if (params.containsKey(name)) return params.get(name);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    /** The parameter, or "" when absent. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public JsonObject json() {
        return json;
    }

    public String body() {
        return body;
    }

    public byte[] bytes() {
        return bytes;
    }

    /** File parts of a multipart body, by field name. */
    public Map<String, Part> files() {
        return Collections.unmodifiableMap(files);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception bad) {
                params.put(k, v);
            }
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(bytes, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < bytes.length && bytes[start] == '-' && bytes[start + 1] == '-') break;
            start = skipLine(start);
            int next = indexOf(bytes, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(bytes, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // the CRLF before the delimiter
            if (dataEnd < dataStart) dataEnd = dataStart;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(bytes, dataStart, dataEnd - dataStart);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String partType = null;
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-type:")) partType = h.substring(13).trim();
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(name, fileName, partType, data.toByteArray()));
                } else {
                    params.put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private int skipLine(int i) {
        while (i < bytes.length && bytes[i] != '\n') i++;
        return i + 1;
    }

    private static String headerValue(String headers, String key) {
        String lower = headers.toLowerCase();
        int i = 0;
        while ((i = lower.indexOf(key + "=\"", i)) >= 0) {
            if (i == 0 || !Character.isLetter(lower.charAt(i - 1))) {
                int s = i + key.length() + 2;
                int e = headers.indexOf('"', s);
                return e < 0 ? null : headers.substring(s, e);
            }
            i += key.length();
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
