package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Server stand-in: thread-safe in-memory tables of JSON rows, seeded from seed/*.json
 * (each file {"table": [rows...]}, merged in file-name order). Field values are compared as
 * strings, ignoring case (ids are GUIDs, which the app writes in either case).
 */
public final class Store {

    private final Map<String, JsonArray> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** The live table, created empty if absent. */
    public synchronized JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            if (e.isJsonObject() && matches(e.getAsJsonObject(), field, value)) return e.getAsJsonObject();
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (e.isJsonObject() && matches(e.getAsJsonObject(), field, value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Every row of the table, as a list (a snapshot: later inserts don't show in it). */
    public synchronized List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized void insert(String table, JsonObject row) {
        table(table).add(row);
    }

    /** Removes the rows whose field equals value; returns how many went. */
    public synchronized int remove(String table, String field, String value) {
        JsonArray t = table(table);
        int n = 0;
        for (int i = t.size() - 1; i >= 0; i--) {
            JsonElement e = t.get(i);
            if (e.isJsonObject() && matches(e.getAsJsonObject(), field, value)) {
                t.remove(i);
                n++;
            }
        }
        return n;
    }

    public String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    static boolean matches(JsonObject row, String field, String value) {
        JsonElement v = row.get(field);
        if (v == null || v.isJsonNull()) return value == null;
        if (value == null) return false;
        String s = v.isJsonPrimitive() ? v.getAsString() : v.toString();
        return s.equalsIgnoreCase(value);
    }

    /** Merges every *.json file of dir, in file-name order. */
    synchronized void load(Path dir) throws IOException {
        if (dir == null || !Files.isDirectory(dir)) return;
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
            for (Path p : ds) files.add(p);
        }
        files.sort((a, b) -> a.getFileName().toString().compareTo(b.getFileName().toString()));
        for (Path p : files) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonArray()) table(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
    }
}
