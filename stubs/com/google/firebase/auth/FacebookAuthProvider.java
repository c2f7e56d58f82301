// Stand-in for Firebase Auth's FacebookAuthProvider: the access token names the account.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook:" + accessToken);
    }
}
