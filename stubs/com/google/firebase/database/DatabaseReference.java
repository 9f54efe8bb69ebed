// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database), not
// the vendor library: an in-memory reference; the app only holds it and puts nothing in it.
package com.google.firebase.database;

public class DatabaseReference {

    DatabaseReference() {
    }
}
