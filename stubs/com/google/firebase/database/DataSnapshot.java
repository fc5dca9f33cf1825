// Stand-in for the Firebase Realtime Database client: a node's key and value, mapped onto classes
// with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
        children = new ArrayList<>();
        if (value instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
    }

    JsonElement value() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public List<DataSnapshot> getChildren() {
        return children;
    }

    /**
     * Each call maps the value with a new Gson, which matches fields by their Java names; the real
     * client uses its own class mapper instead.
     */
    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(value, valueType);
    }
}
