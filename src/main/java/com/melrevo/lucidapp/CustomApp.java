/*
 * Application subclass that sets up app-wide services at process start. It configures the default
 * Realm database with a versioned schema migration, then initializes the render, camera, Facebook
 * share and file managers. It then turns on Crashlytics reporting through Fabric and makes
 * FileDownloader use OkHttp3 connections. The migration is built in setupRealmDatabase, which
 * onCreate calls right after the base class setup and before any manager.
 */
package com.melrevo.lucidapp;

import android.content.Context;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.common.App;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.file.FileManager;
import com.melrevo.lucidapp.module.core.render.VideoRenderManager;
import com.melrevo.lucidapp.module.core.share.FacebookShareManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.CameraManager;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;
import com.melrevo.lucidapp.module.core.user.User;

import io.fabric.sdk.android.Fabric;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class CustomApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Setting the default Realm configuration first means any Realm.getDefaultInstance call
        // made after this point uses schema version 5 and the migration below.
        setupRealmDatabase();
        VideoRenderManager.single().init(this);
        CameraManager.single();
        FacebookShareManager.init(this);
        FileManager.init();

        // disabled(false) keeps crash reporting on; this core is handed to the Crashlytics kit
        // that Fabric.with starts.
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());

        // Downloads go through OkHttp3 connections instead of the library's default connection
        // creator.
        FileDownloader.init(getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker().connectionCreator(new OkHttp3Connection.Creator()));
    }

    private void setupRealmDatabase() {
        Realm.init(this);
        RealmMigration migration = new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                // DynamicRealm exposes an editable schema
                RealmSchema schema = realm.getSchema();
                // Steps are cumulative: each block runs when the stored version is below its
                // target. A database at version 1 runs all four blocks in order. One at version 3
                // runs only the <4 and <5 blocks, adding mThumbnailUrl to FileInfo and
                // mBackgroundUrl to User.
                if (oldVersion < 2) {
                    RealmObjectSchema objectSchema = schema.get(CameraFileInfo.class.getSimpleName());
                    objectSchema.addField("mFileIndex", int.class);
                    objectSchema = schema.get(FileInfo.class.getSimpleName());
                    objectSchema.addField("mFileIndex", int.class);
                }

                if (oldVersion < 3) {
                    RealmObjectSchema objectSchema = schema.get(FileInfo.class.getSimpleName());
                    objectSchema.addField("mGeneratedThumbnailFilePath", String.class);
                }

                if (oldVersion < 4) {
                    RealmObjectSchema objectSchema = schema.get(FileInfo.class.getSimpleName());
                    objectSchema.addField("mThumbnailUrl", String.class);
                }

                if (oldVersion < 5) {
                    RealmObjectSchema objectSchema = schema.get(User.class.getSimpleName());
                    objectSchema.addField("mBackgroundUrl", String.class);
                }
            }
        };

        // schemaVersion must equal the target of the newest migration block; Realm calls migrate
        // with the on-disk version as oldVersion when it is lower.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(5)
                .migration(migration)
                .build();
        Realm.setDefaultConfiguration(realmConfig);
    }
}
