package com.melrevo.lucidapp.module.core.network;

import android.os.Looper;

import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeletePostTest {

    /** A removal the database refuses is reported once, as a failure, and nothing more is removed. */
    @Test
    public void aRefusedRemovalIsReportedOnceAsAFailure() {
        // A folder where the database file belongs: every write fails
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase/database.json").mkdirs());
        final List<Boolean> results = new ArrayList<>();
        NetworkManager.single().deletePost("k1", new Listener<Void>() {
            @Override
            public void onResult(GeneralResponse<Void> response) {
                results.add(response.isSuccess());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), results);
    }
}
