// Stand-in for Firebase Auth's PhoneAuthProvider: issues a verification id and a 6-digit code, which it logs
// (tag "PhoneAuth") as the SMS would deliver it; lastIssuedCode() lets a test read it.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    /** verification id -> {phone number, code} */
    static final Map<String, String[]> issued = new ConcurrentHashMap<>();
    private static volatile String lastCode;

    public static String lastIssuedCode() {
        return lastCode;
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        issued.put(verificationId, new String[]{options.phoneNumber, code});
        lastCode = code;
        Log.i("PhoneAuth", "SMS to " + options.phoneNumber + ": your verification code is " + code);
        new Handler(Looper.getMainLooper()).post(() ->
                options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
