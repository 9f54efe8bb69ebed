// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication), not the vendor
// library: the user the stand-in FirebaseAuth signed in, known by the e-mail given.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }
}
