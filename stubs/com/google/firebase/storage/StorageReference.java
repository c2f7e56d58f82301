// Replacement for Firebase Storage's StorageReference: a path whose object is a file on this machine.
// downloadUrl is a file: Uri whose last segment is the whole object path with "/" encoded as "%2F", as in
// Firebase download URLs (the app parses them that way); it still decodes to the stored file's path.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path.isEmpty() ? pathString : path + "/" + pathString;
        return new StorageReference(storage, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    private File file() {
        return new File(storage.root, path);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(complete(() -> {
            file().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file())) {
                out.write(bytes);
            }
            return new UploadTask.TaskSnapshot();
        }));
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        return putBytes(bytes);
    }

    public Task<Uri> getDownloadUrl() {
        return complete(() -> {
            if (!file().isFile()) throw new FileNotFoundException("Object does not exist at location: " + path);
            return Uri.parse("file://" + storage.root.getAbsolutePath() + "/" + Uri.encode(path));
        });
    }

    public Task<Void> delete() {
        return complete(() -> {
            if (!file().delete()) throw new FileNotFoundException("Object does not exist at location: " + path);
            return null;
        });
    }

    /** Runs the work now and completes the task on the main looper, as the real SDK reports. */
    private static <T> Task<T> complete(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            T result = work.call();
            main.post(() -> source.setResult(result));
        } catch (Exception e) {
            main.post(() -> source.setException(e));
        }
        return source.getTask();
    }
}
