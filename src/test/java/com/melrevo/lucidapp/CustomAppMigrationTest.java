/*
 * Checks that CustomApp's Realm setup upgrades a store saved at schema version 1. Records are
 * first written at version 5. The saved file, read as JSON with tables, columns and rows, is then
 * stripped back to version 1. setupRealmDatabase is run by reflection on a CustomApp that has been
 * given a base context. Old values must survive, the added fields must be writable, and the store
 * must reopen at version 5.
 */
package com.melrevo.lucidapp;

import android.content.Context;
import android.content.ContextWrapper;

import com.melrevo.lucidapp.module.core.file.FileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;
import com.melrevo.lucidapp.module.core.user.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomAppMigrationTest {

    /** Rewrites the saved store as schema version 1 had it: without the fields versions 2 to 5 added. */
    private static void makeVersionOne(File store) throws Exception {
        // Each entry is a stored table name, with its class_ prefix, then a dot and a column name.
        List<String> added = Arrays.asList("class_CameraFileInfo.mFileIndex", "class_FileInfo.mFileIndex",
                "class_FileInfo.mGeneratedThumbnailFilePath", "class_FileInfo.mThumbnailUrl", "class_User.mBackgroundUrl");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
        // Lowering the stored version means a later schema version cannot open the file without a
        // migration.
        json.put("schemaVersion", 1);
        JSONArray tables = json.getJSONArray("tables");
        for (int t = 0; t < tables.length(); t++) {
            JSONObject table = tables.getJSONObject(t);
            JSONArray columns = table.getJSONArray("columns");
            // Columns are walked from the end, so removing index c does not shift the columns
            // still to be checked.
            for (int c = columns.length() - 1; c >= 0; c--) {
                if (added.contains(table.getString("name") + "." + columns.getJSONObject(c).getString("name"))) {
                    columns.remove(c);
                    JSONArray rows = table.getJSONArray("rows");
                    for (int r = 0; r < rows.length(); r++) {
                        // Rows hold values in column order, so the same index comes out of every
                        // row. For example, if a table with columns a, b, c loses b at index 1,
                        // its row [x, y, z] becomes [x, z].
                        rows.getJSONArray(r).remove(c);
                    }
                }
            }
        }
        Files.write(store.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void storeSavedAtVersionOneGainsTheLaterFields() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Realm.init(context);
        // The records are written at the current version 5 first, so every field exists before it
        // is stripped.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(5).build());
        Realm realm = Realm.getDefaultInstance();
        FileInfo fileInfo = new FileInfo();
        fileInfo.setId("old-1");
        fileInfo.setName("Old clip");
        User user = new User();
        user.setUserId("uid-1");
        user.setDisplayName("Old user");
        CameraFileInfo cameraFileInfo = new CameraFileInfo();
        cameraFileInfo.setFilePath("/DCIM/old.jpg");
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(fileInfo);
        realm.copyToRealmOrUpdate(user);
        realm.copyToRealmOrUpdate(cameraFileInfo);
        realm.commitTransaction();
        makeVersionOne(new File(context.getFilesDir(), "default.realm"));

        CustomApp app = new CustomApp();
        // attachBaseContext is protected in ContextWrapper. A CustomApp made with new has no base
        // context until it is given one here, as the framework would do.
        Method attachBaseContext = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attachBaseContext.setAccessible(true);
        attachBaseContext.invoke(app, context);
        Method setup = CustomApp.class.getDeclaredMethod("setupRealmDatabase");
        setup.setAccessible(true);
        setup.invoke(app);

        // This reopens under the default configuration that is in force after setupRealmDatabase.
        realm = Realm.getDefaultInstance();
        FileInfo storedFile = realm.where(FileInfo.class).equalTo("mId", "old-1").findFirst();
        User storedUser = realm.where(User.class).equalTo("mUserId", "uid-1").findFirst();
        assertEquals("Old clip", storedFile.getName());
        // A field that was removed and then added back holds no value until one is written.
        assertNull(storedFile.getGeneratedThumbnailFilePath());
        assertEquals("Old user", storedUser.getDisplayName());
        realm.beginTransaction();
        storedFile.setGeneratedThumbnailFilePath("/thumbs/old-1.jpg");
        // These writes touch columns that exist only if the migration added them back.
        storedUser.setBackgroundUrl("https://example.com/bg.jpg");
        realm.commitTransaction();

        // Saved at version 5 now: it opens without a migration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(5).build());
        realm = Realm.getDefaultInstance();
        // The values written after the migration are read back after reopening.
        assertEquals("/thumbs/old-1.jpg", realm.where(FileInfo.class).equalTo("mId", "old-1").findFirst().getGeneratedThumbnailFilePath());
        assertEquals("https://example.com/bg.jpg", realm.where(User.class).equalTo("mUserId", "uid-1").findFirst().getBackgroundUrl());
    }
}
