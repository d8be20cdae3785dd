package com.melrevo.lucidapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: FFmpegAndroid's debug check masks the flags of the app's ApplicationInfo in
 * place. On a device that object is the app's own copy; Robolectric shares it with its package
 * manager, which then takes the app for uninstalled. This answers the same without the write.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.Util", isInAndroidSdk = false)
public class ShadowFFmpegUtil {
    @Implementation
    protected static boolean isDebug(Context context) {
        return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
