// Stand-in for Realm's io.realm.RealmConfiguration (the real library needs Android native code).
package io.realm;

import java.io.File;

/** The store "default.realm" in the files dir given to Realm.init, its schema version and migration. */
public class RealmConfiguration {
    final File file;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(File file, long schemaVersion, RealmMigration migration) {
        this.file = file;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class Builder {
        private final File directory;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            directory = Realm.getFilesDir();
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            // The file is always "default.realm" in the files dir in this stub, unlike Realm's
            // Builder, whose name() and directory() can change it.
            return new RealmConfiguration(new File(directory, "default.realm"), schemaVersion, migration);
        }
    }
}
