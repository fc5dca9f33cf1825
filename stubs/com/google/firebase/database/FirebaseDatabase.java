// Stand-in for the Firebase Realtime Database client, which isn't served here: the database is the
// JSON file that the system property "firebase.database.file" names, read on every listen.
package com.google.firebase.database;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        // A new instance on every call; Firebase returns the same default instance each time.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
