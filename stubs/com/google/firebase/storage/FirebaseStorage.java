// Replacement for Firebase Storage (not served; a server): objects are files under the app's files folder,
// in "firebase-storage/<path>".
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;
import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File root = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
