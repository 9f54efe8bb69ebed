// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication), not the vendor
// library: the result of the stand-in sign-in in FirebaseAuth.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
