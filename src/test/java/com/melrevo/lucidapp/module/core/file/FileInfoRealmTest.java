/*
 * Checks that a record saved through FileManager.saveDownloadedFileInfo survives a reload of the
 * Realm store, and that FileInfo.delete removes both the file on disk and the record for good.
 * setUp gives Realm the application before any configuration is built. Each restartStore call then
 * installs a fresh default configuration, and listed scans the downloaded-file list for one id.
 */
package com.melrevo.lucidapp.module.core.file;

import com.common.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class FileInfoRealmTest {

    @Before
    public void setUp() {
        // Realm.init has to run before a RealmConfiguration is built, so it comes before
        // restartStore.
        Realm.init(RuntimeEnvironment.getApplication());
        restartStore();
    }

    /** A new default configuration makes the next getDefaultInstance load the store from its file. */
    private static void restartStore() {
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(5).build());
    }

    private static FileInfo listed(String id) {
        for (FileInfo fileInfo : FileManager.single().listInetDownloadedFiles()) {
            if (id.equals(fileInfo.getId())) {
                return fileInfo;
            }
        }
        // Null means no listed record has the id, which is how the test tells a deleted record
        // from one still stored.
        return null;
    }

    @Test
    public void savedFileInfoIsListedAcrossRestartsUntilDeleted() throws Exception {
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // createNewFile returns false if the file already exists, so this also proves the folder
        // started without it.
        assertTrue(media.createNewFile());
        FileInfo fileInfo = new FileInfo(media);
        fileInfo.setId("clip-1");
        FileManager.single().saveDownloadedFileInfo(fileInfo);

        restartStore();
        FileInfo stored = listed("clip-1");
        assertNotNull(stored);
        assertEquals(media.getAbsolutePath(), stored.getLocalPath());
        assertEquals("clip.mp4", stored.getName());

        stored.delete();
        assertFalse(media.exists());
        // With the file back on disk, only the stored record could list it again.
        assertTrue(media.createNewFile());
        assertNull(listed("clip-1"));
        restartStore();
        assertNull(listed("clip-1"));
    }
}
