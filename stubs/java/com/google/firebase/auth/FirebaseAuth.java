// Stand-in for Firebase Authentication, a sign-in service that no package registry serves. No server is
// reached: a sign-in with a non-empty e-mail and password succeeds, with a user id made from the e-mail,
// and any other fails; both answer through a real play-services Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.Charset;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
        currentUser = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            source.setException(new IllegalArgumentException("Given String is empty or null"));
        } else {
            // Any non-empty password succeeds and the returned task is already complete, whereas
            // Firebase verifies the password with its server and completes later.
            final FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes(Charset.forName("UTF-8"))).toString());
            currentUser = user;
            source.setResult(new AuthResult() {
                @Override
                public FirebaseUser getUser() {
                    return user;
                }
            });
        }
        return source.getTask();
    }
}
