// Stand-in for Firebase Authentication's AuthResult, which no package registry serves.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
