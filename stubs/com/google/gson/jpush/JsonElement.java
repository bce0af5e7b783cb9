// Stand-in for the Gson copy shaded inside the JMessage IM SDK: a JSON value, held as a Gson tree.
package com.google.gson.jpush;

public class JsonElement {
    private final com.google.gson.JsonElement tree;

    public JsonElement(com.google.gson.JsonElement tree) {
        this.tree = tree;
    }

    public com.google.gson.JsonElement tree() {
        return tree;
    }

    @Override
    public String toString() {
        return String.valueOf(tree);
    }
}
