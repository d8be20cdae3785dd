// Stand-in for Firebase Storage (no registry serves it): an object path ("a/b/c.jpg"); the object is
// the file at that path under the storage folder (see FirebaseStorage). Work is done on the calling
// thread; the returned Task's listeners run on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads, downloads and deletes finish before the call returns. A failure is a plain IOException
 * here, where Firebase gives a StorageException carrying an error code such as object not found.
 */
public class StorageReference {
    private static final String NOT_FOUND = "Object does not exist at location.";

    private final String mPath;

    StorageReference(String path) {
        mPath = path;
    }

    public StorageReference child(String path) {
        StringBuilder joined = new StringBuilder(mPath);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() > 0 ? "/" : "").append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        File object = StorageServer.file(mPath);
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : FirebaseStandIn.context().getContentResolver().openInputStream(uri)) {
            if (object.isDirectory() || in == null) {
                throw new IOException("Can't upload " + uri + " to " + mPath);
            }
            object.getParentFile().mkdirs();
            copy(in, object);
            return Tasks.forResult(new UploadTask.TaskSnapshot(Uri.parse(StorageServer.url(mPath))));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<UploadTask.TaskSnapshot> putFile(Uri uri, StorageMetadata metadata) {
        return putFile(uri);
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        File object = StorageServer.file(mPath);
        if (!object.isFile()) {
            return Tasks.forException(new IOException(NOT_FOUND));
        }
        try (InputStream in = new FileInputStream(object)) {
            copy(in, destination);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Objects only: a folder is no object. */
    public Task<Void> delete() {
        File object = StorageServer.file(mPath);
        return object.isFile() && object.delete() ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new IOException(NOT_FOUND));
    }

    private static void copy(InputStream in, File destination) throws IOException {
        try (OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
