// Stand-in for Firebase Storage (no registry serves it): names what a finished download reports
// (the app only checks that it succeeded).
package com.google.firebase.storage;

public class FileDownloadTask {

    private FileDownloadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
