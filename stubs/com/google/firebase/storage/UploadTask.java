// Stand-in for Firebase Storage (no registry serves it): holds what a finished upload reports.
package com.google.firebase.storage;

import android.net.Uri;

public class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {
        private final Uri mDownloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            mDownloadUrl = downloadUrl;
        }

        /** The object's http URL on the stand-in's server at 127.0.0.1. */
        public Uri getDownloadUrl() {
            return mDownloadUrl;
        }
    }
}
