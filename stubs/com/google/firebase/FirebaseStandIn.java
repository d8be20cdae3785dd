// Stand-in for Firebase (no registry serves it): the shared part of the local replacement of the
// Firebase server and client in stubs/ (auth, database, storage). Its data lives in files: by
// default under the app's files dir, or where the system properties firebase.auth.file,
// firebase.database.file and firebase.storage.dir point, so that it can be prepared before a run.
package com.google.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseStandIn {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FirebaseStandIn() {
    }

    /** The running application: like the real SDK, found without an init call by the app. */
    public static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep Firebase data in", e);
        }
    }

    /** The file the system property names, else name under the app's files dir. */
    public static File file(String property, String name) {
        String path = System.getProperty(property);
        return path != null ? new File(path) : new File(context().getFilesDir(), name);
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * JSON as Map (objects and arrays, the latter keyed "0", "1", ...), String, Boolean, Long and
     * Double; null for a missing file.
     */
    public static Object readJson(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF8)) {
            return fromJson(new JsonParser().parse(reader));
        } catch (RuntimeException e) {
            throw new IOException("Can't read " + file + ": " + e.getMessage(), e);
        }
    }

    public static void writeJson(File file, Object value) throws IOException {
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8)) {
            new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(value, writer);
        }
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object value = fromJson(entry.getValue());
                if (value != null) {
                    map.put(entry.getKey(), value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                Object value = fromJson(element.getAsJsonArray().get(i));
                if (value != null) {
                    map.put(String.valueOf(i), value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
    }
}
