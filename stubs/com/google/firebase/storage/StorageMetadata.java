// Replacement for Firebase Storage's StorageMetadata: the content type of an upload (files keep only bytes).
package com.google.firebase.storage;

public class StorageMetadata {
    String contentType;

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setContentType(String contentType) {
            metadata.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
