// Stand-in for Firebase Auth's AuthCredential (the real SDK is not served here): names the account to sign in.
package com.google.firebase.auth;

public class AuthCredential {
    final String account;

    AuthCredential(String account) {
        this.account = account;
    }
}
