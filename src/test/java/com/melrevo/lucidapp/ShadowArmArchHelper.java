package com.melrevo.lucidapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: this JVM runs no ARM code and has no ARM_ARCH library, so the CPU probe that
 * FFmpegAndroid makes through JNI answers as a CPU it has no binary for.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.ArmArchHelper", isInAndroidSdk = false)
public class ShadowArmArchHelper {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String cpuArchFromJNI() {
        return "";
    }
}
