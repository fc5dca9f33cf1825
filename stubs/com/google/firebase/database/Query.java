// Stand-in for the Firebase Realtime Database client: reads its node from the JSON file that
// FirebaseDatabase describes, then orders, filters and limits the children as the query says, and
// calls back on the main thread, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Query {

    private final String path;
    private String orderBy;
    private JsonPrimitive equalTo;
    private int limitToLast = Integer.MAX_VALUE;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(path);
        query.orderBy = orderBy;
        query.equalTo = equalTo;
        query.limitToLast = limitToLast;
        return query;
    }

    public Query orderByChild(String name) {
        Query query = copy();
        query.orderBy = name;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = new JsonPrimitive(value);
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitToLast = limit;
        return query;
    }

    private JsonElement child(DataSnapshot snapshot) {
        JsonElement value = snapshot.value();
        return value instanceof JsonObject ? value.getAsJsonObject().get(orderBy) : null;
    }

    // Firebase's order of values: missing first, then false, true, numbers, and strings.
    private static int rank(JsonElement value) {
        if (!(value instanceof JsonPrimitive)) {
            return 0;
        }
        JsonPrimitive primitive = (JsonPrimitive) value;
        return primitive.isBoolean() ? (primitive.getAsBoolean() ? 2 : 1) : primitive.isNumber() ? 3 : 4;
    }

    private int compare(DataSnapshot lhs, DataSnapshot rhs) {
        JsonElement left = child(lhs);
        JsonElement right = child(rhs);
        int result = Integer.compare(rank(left), rank(right));
        if (result == 0 && rank(left) == 3) {
            result = Double.compare(left.getAsDouble(), right.getAsDouble());
        } else if (result == 0 && rank(left) == 4) {
            result = left.getAsString().compareTo(right.getAsString());
        }
        return result;
    }

    private DataSnapshot load() throws Exception {
        JsonElement node;
        try (Reader reader = new FileReader(System.getProperty("firebase.database.file"))) {
            node = JsonParser.parseReader(reader);
        }
        for (String name : path.split("/")) {
            node = node instanceof JsonObject ? node.getAsJsonObject().get(name) : null;
        }

        String key = path.substring(path.lastIndexOf('/') + 1);
        JsonObject children = new JsonObject();
        if (node instanceof JsonObject) {
            List<DataSnapshot> list = new ArrayList<>(new DataSnapshot(key, node).getChildren());
            Comparator<DataSnapshot> byKey = Comparator.comparing(DataSnapshot::getKey);
            list.sort(orderBy == null ? byKey : ((Comparator<DataSnapshot>) this::compare).thenComparing(byKey));
            if (equalTo != null) {
                list.removeIf(snapshot -> !Objects.equals(child(snapshot), equalTo));
            }
            for (DataSnapshot snapshot : list.subList(Math.max(0, list.size() - limitToLast), list.size())) {
                children.add(snapshot.getKey(), snapshot.value());
            }
        }
        return new DataSnapshot(key, children);
    }

    /**
     * The file is read once, at the time of this call, and the listener is called once, on the
     * main looper. Unlike the real client, later changes to the file never call it again.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            final DataSnapshot snapshot = load();
            handler.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            handler.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
        }
        return listener;
    }
}
