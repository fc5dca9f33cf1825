// Stand-in for the Firebase Realtime Database client: a node of the JSON tree, see FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }
}
