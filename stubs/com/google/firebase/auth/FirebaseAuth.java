// Stand-in for Firebase Auth (not served; a sign-in service): signs in phone, Google and Facebook credentials
// locally, giving each phone number or account the same uid every time; the signed-in uid is kept in
// SharedPreferences like the real session.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final SharedPreferences session = FirebaseApp.getInstance().getApplicationContext()
            .getSharedPreferences("stub_firebase_auth", 0);

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public void useAppLanguage() {
    }

    public FirebaseUser getCurrentUser() {
        String uid = session.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public void signOut() {
        session.edit().remove("uid").apply();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String account = credential.account;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String[] sent = PhoneAuthProvider.issued.get(phone.verificationId);
            account = sent != null && sent[1].equals(phone.smsCode) ? "phone:" + sent[0] : null;
        }
        Exception failure = null;
        AuthResult result = null;
        if (account == null) {
            failure = new FirebaseException("The SMS verification code is invalid.");
        } else {
            String uid = uidOf(account);
            session.edit().putString("uid", uid).apply();
            result = new AuthResult(new FirebaseUser(uid));
        }
        Exception error = failure;
        AuthResult value = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(value);
        });
        return source.getTask();
    }

    /** A 28-character uid derived from the account, so the same account always gets the same uid. */
    private static String uidOf(String account) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(account.getBytes("UTF-8"));
            return new BigInteger(1, hash).toString(36).substring(0, 28);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
