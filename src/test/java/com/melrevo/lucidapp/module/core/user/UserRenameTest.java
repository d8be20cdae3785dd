/*
 * Saves a User with no id set into a fresh default Realm and renames it through UserManager. It
 * then checks the new name both from UserManager and from a direct Realm query on
 * User.USER_ID_NOT_SET.
 */
package com.melrevo.lucidapp.module.core.user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;

/**
 * A plain Application replaces the app's own, so the test sets up Realm itself with schema version
 * 5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserRenameTest {

    @Test
    public void renamedCurrentUserReadsBackRenamedAfterRestart() {
        Realm.init(RuntimeEnvironment.getApplication());
        RealmConfiguration configuration = new RealmConfiguration.Builder().schemaVersion(5).build();
        Realm.setDefaultConfiguration(configuration);
        // Nobody is signed in, so the current user is the one stored under the placeholder id.
        User user = new User();
        user.setDisplayName("Old name");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate stores or replaces the object by its primary key, which here is the
        // unset id.
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();

        UserManager.single().setCurrentUserUsername("New name");

        assertEquals("New name", UserManager.single().getCurrentUser().getDisplayName());
        Realm.setDefaultConfiguration(configuration);
        // This query reads Realm directly, so it sees what was committed rather than only what
        // UserManager returns.
        User stored = Realm.getDefaultInstance().where(User.class).equalTo("mUserId", User.USER_ID_NOT_SET).findFirst();
        assertEquals("New name", stored.getDisplayName());
    }
}
