// Stand-in for Firebase Auth's GoogleAuthProvider: the account is the ID token's "sub" claim (or the whole token).
package com.google.firebase.auth;

import android.util.Base64;
import org.json.JSONObject;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        String account = idToken;
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                account = new JSONObject(new String(payload, "UTF-8")).optString("sub", idToken);
            } catch (Exception notAJwt) {
                // an opaque token names the account itself
            }
        }
        return new AuthCredential("google:" + account);
    }
}
