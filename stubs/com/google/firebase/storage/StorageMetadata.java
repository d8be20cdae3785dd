// Stand-in for Firebase Storage (no registry serves it): an upload's metadata. The only one the app
// sets is the content type, which the stand-in's server gives by the name's extension instead
// (image/jpeg for the app's .jpg uploads), so nothing is kept.
package com.google.firebase.storage;

public class StorageMetadata {

    private StorageMetadata() {
    }

    public static class Builder {
        public Builder setContentType(String contentType) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata();
        }
    }
}
