/*
 * Static helpers used across the app, most of which reach resources, package data, system services
 * and toasts through the context from App.single() rather than taking one as a parameter. The only
 * shared state is a stack of start times that pairs each startMeasureTime call with the next stop
 * call in last-in, first-out order. The file, asset and raw-resource copy methods all open a
 * source and a FileOutputStream and hand both to copyStreamsAndClose, which releases them through
 * closeStream. Other groups cover size, duration and number formatting, MIME-type checks based on
 * file names, bitmap saving and conversion, and dp/px scaling.
 */
package com.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.common.App;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Stack;

/**
 * Helper methods
 */
public class Utils {

    /**
     * Holds the flavor name "dev" for comparison by callers; nothing in this class reads it.
     */
    public static final String FLAVOR_DEV = "dev";
    /* Used for performance testing */
    private static Stack<Long> mTimestampStack = new Stack<>();

    /**
     * Reads the signing certificates of a fixed package name, takes a SHA digest of each one,
     * Base64-encodes it, and both logs and toasts the result. If the package is missing or the
     * digest algorithm is unavailable, the exception is swallowed and nothing is shown.
     */
    public static void showKeyHash() {
        try {
            PackageInfo info = App.single().getPackageManager().getPackageInfo(
                    "com.melrevo.lucidvr",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", sign);
                Toast.makeText(App.single(), sign, Toast.LENGTH_LONG).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Starts a time measurement between starting & stopping.
     * It uses stack so it's possible to have nested measurements.
     * Relies on the system clock, so results are only valid if it is correct.
     * @see Utils#stopMeasureTime()
     * @see Utils#stopMeasureTimeAndLog(String)
     */
    public static void startMeasureTime() {
        // Each call pushes one timestamp, so nested measurements each need their own stop call,
        // and the innermost one is stopped first.
        mTimestampStack.push(System.currentTimeMillis());
    }

    /**
     * Stops measurement and returns time posted from "startMeasureTime()" in ms
     * @return time in ms.
     */
    public static long stopMeasureTime() {
        // If the stack is empty, the method returns 0 instead of throwing. A popped value is never
        // 0 in practice, so the result is the elapsed time: a start at 1000 ms and a stop at 1250
        // ms returns 250.
        long value = 0;
        if (!mTimestampStack.isEmpty()){
            value = mTimestampStack.pop();
        }
        if (value > 0){
            value = System.currentTimeMillis() - value;
        }
        return value;
    }

    /**
     * Stops measurement and logs time posted from "startMeasureTime()"
     * @param message short description of what was measured
     */
    public static void stopMeasureTimeAndLog(String message){
        // Converts milliseconds to seconds with four decimals, so 250 ms is logged as "0.2500
        // sec". This call also consumes a stack entry, exactly as stopMeasureTime does.
        Logger.d(Utils.class,
                String.format("Measured time: %s = %.4f sec",
                        message,
                        stopMeasureTime() / 1000.0));
    }

    /**
     * Converts resource ID int to Uri
     * @param resourceId resource ID
     * @return Uri for resource
     */
    public static Uri resIdToUri(int resourceId){
        String pathToRes = "android.resource://" + App.single().getPackageName() + "/" + resourceId;
        return Uri.parse(pathToRes);
    }

    public static InputStream resIdToInputStream(int resourceId){
        return App.single().getResources().openRawResource(resourceId);
    }

    /**
     * Reads the raw resource line by line and appends "\n" after every line, so the result always
     * ends in a newline even when the file does not. It returns null if an IOException occurs.
     */
    public static String readRawTextFile(int resId)
    {
        InputStream inputStream = App.single().getResources().openRawResource(resId);

        try {
            BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            inputStream.close();
            reader.close();
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void copyAssetToFileSystem(String assetName, File destinationPath) throws IOException {
        InputStream in = App.single().getResources().getAssets().open(assetName);
        FileOutputStream out = new FileOutputStream(destinationPath);
        copyStreamsAndClose(in, out);
    }

    public static void copyRawFileToFileSystem(int rawResourceId, File destinationPath) throws IOException {
        InputStream in = App.single().getResources().openRawResource(rawResourceId);
        FileOutputStream out = new FileOutputStream(destinationPath);
        copyStreamsAndClose(in, out);
    }

    public static void copyFileToFileSystem(File sourceFile, File destinationPath) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        FileOutputStream out = new FileOutputStream(destinationPath);
        copyStreamsAndClose(in, out);
    }

    /**
     * The loop stops as soon as read returns 0 or less, not only at -1 for end of stream. Both
     * streams are closed in the finally block even when a read or write fails; errors during
     * closing are only logged, while I/O errors from the copy still propagate to the caller.
     */
    public static void copyStreamsAndClose(InputStream in, OutputStream out) throws IOException {
            byte[] buff = new byte[1024];
            int read;
            try {
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                closeStream(in);
                closeStream(out);
            }
        }

    /**
     * Picks the first non-empty text in this order: the localized message, then the plain message,
     * then the cause's message. If the throwable is null, the generic text is used. If every
     * candidate is empty, the delegate shows nothing.
     */
    public static void showToastMessage(Throwable e){
        String message = "Error occurred";
        if (e != null){
            message = e.getLocalizedMessage();
            if (TextUtils.isEmpty(message)){
                message = e.getMessage();
            }
            if (TextUtils.isEmpty(message)  &&
                    e.getCause() != null){
                message = e.getCause().getMessage();
            }
        }
        showToastMessage(message);
    }

    /**
     * Show toast message with specified text
     * @param message text to show
     */
    public static void showToastMessage(final String message){
        // Empty or null text is dropped silently, so no blank toast appears.
        if (!TextUtils.isEmpty(message)){
            Toast.makeText(App.single(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends leading zeroes to number
     * @param number original number
     * @param lengthToAppend length of resulting string
     * @return string with leading zeroes
     */
    public static String appendLeadZero(final long number, final int lengthToAppend){
        // Prepends zeros until the string reaches the requested length. For example, (7, 3) gives
        // "007", and longer numbers come back unchanged, so (1234, 2) gives "1234".
        String stringNumber = "" + number;
        while (stringNumber.length() < lengthToAppend){
            stringNumber = "0" + stringNumber;
        }
        return stringNumber;
    }

    public static String appendLeadZero(long number){
        return appendLeadZero(number, 2);
    }

    public static boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) App.single().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, as well as when one exists but is
        // not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /*
         capitalize the first letter of each word
        */
    public static String capitalize(final String source) {
        // The whole string is lowercased before each word's first letter is raised, and words are
        // split on single spaces. Every word gets a trailing space, so "hello WORLD" becomes
        // "Hello World ". A null source throws.
        String[] words = source.toLowerCase().split(" ");
        StringBuffer res = new StringBuffer();

        for (String word : words) {
            String str = word.trim();
            char[] stringArray = str.toCharArray();
            if (stringArray.length > 0) {
                stringArray[0] = Character.toUpperCase(stringArray[0]);
            }
            str = new String(stringArray);
            res.append(str).append(" ");
        }
        return res.toString();
    }


    public static String formatDuration(long duration) {
        // Whole seconds are taken by integer division, so the milliseconds are truncated. For
        // example, 3725000 ms gives 3725 s, which is 1 h 2 m 5 s and yields "01:02:05". Hours are
        // not wrapped at 24 and can exceed two digits.
        long totalSeconds = duration / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String formatFileSize(float size) {
        String hrSize = null;
        float b = size;
        float k = size/1024.0f;
        float m = ((size/1024.0f)/1024.0f);
        float g = (((size/1024.0f)/1024.0f)/1024.0f);
        // Each unit switches at 1023 rather than 1024. So 1023 bytes is printed as "1.0 KB" and
        // 1500 bytes as "1.5 KB", and any value with 1023 GB or more stays in GB.
        if ( b < 1023 ) hrSize =  String.format("%.0f bytes", size);
        else if ( k < 1023 ) hrSize  = String.format("%.1f KB", k);
        else if ( m < 1023 ) hrSize  = String.format("%.1f MB", m);
        else hrSize  = String.format("%.1f GB", g);
        return hrSize;
    }

    public static int dpToPx(int currentDips) {
        Resources r = App.single().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Scales by the horizontal physical dpi over the 160-dpi baseline. On a device reporting
        // xdpi 320, 10 dp becomes 20 px. pxToDp below divides by the same factor, so the two
        // convert back and forth.
        return Math.round(currentDips * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int pxToDp(int currentPxs) {
        Resources r = App.single().getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return Math.round(currentPxs / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public final static boolean isValidEmail(CharSequence target) {
        // Empty and null input is rejected first, then the whole sequence must match the platform
        // email pattern, not just part of it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exc) {
                // Close failures are logged, not rethrown, so callers can use this from finally
                // blocks without masking an earlier exception.
                Logger.e(Utils.class, exc);
            }
        }
    }

    /**
     * Reads the whole file through convertStreamToString, which adds "\n" after every line. Any
     * error propagates as the broad Exception type.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File file = new File(filePath);
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static Object getBuildConfigValue(final Context context, final String fieldName) {
        Object value = null;
        try {
            // Looks up the BuildConfig class in the Java package that matches the context's
            // package name. It reads a public static field reflectively and returns null if the
            // class or field cannot be found or accessed.
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            value = field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isValidPassword(String password, String passwordConfirm) {
        // Requires a non-null password that equals its confirmation. Two nulls are therefore
        // rejected, and no length or content rule is applied.
        return password != null && password.equals(passwordConfirm);
    }

    public static void showUrl(String url, Context context) {
        // Hands the URL to whatever activity handles ACTION_VIEW for it. No error handling is
        // added, so the launch can throw if no app can open the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean saveBitmapSecure(final Bitmap bitmap, final File file){
        boolean success = false;
        try {
            // Only a failure to open the file turns into a false return. Other runtime errors from
            // compressing still propagate.
            saveBitmap(bitmap, file);
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return success;
    }

    public static Drawable roundedDrawable(Resources resource, Bitmap bitmap)
    {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(resource, bitmap);
        // Setting the radius to half the width, using integer division, turns a square bitmap into
        // a circle. For a non-square bitmap it produces a rounded shape instead.
        roundDrawable.setCornerRadius(bitmap.getWidth() / 2);
        return roundDrawable;
    }

    public static void saveBitmap(final Bitmap bitmap, final File file) throws FileNotFoundException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes JPEG at quality 100. The stream is closed in finally whether or not
            // compression succeeds, and closeStream tolerates out being null when the open itself
            // failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            closeStream(out);
        }
    }

    public static boolean saveBitmapAsBmp(final Bitmap bitmap, final File file) throws FileNotFoundException {
        // Delegates to AndroidBmpUtil.save with the absolute path and returns whatever that call
        // reports.
        return AndroidBmpUtil.save(bitmap, file.getAbsolutePath());
    }

    public static String format(double d){
        String result;
        // A value with no fractional part prints without decimals, so 3.0 gives "3", while 3.5
        // gives "3.5" from Double's own string form.
        if (d == (long)d){
            result = String.format("%d", (long) d);
        } else {
            result = String.format("%s", d);
        }
        return result;
    }

    public static String format(double d, int decimals){
        String result;
        if (d == (long) d) {
            result = String.format("%d", (long) d);
        } else{
            // Builds a pattern such as "%.2f" for decimals = 2, so 3.14159 gives "3.14". Whole
            // values still print as integers, with no decimals.
            String format = String.format("%%.%df", decimals);
            result = String.format(format, d);
        }
        return result;
    }

    public static String fileSizeFormatted(long fileSize) {
        String outSize;

        float kb = 1024f;
        float mb = kb * kb;
        float gb = mb * kb;
        float tb = gb * kb;

        // Units step by powers of 1024. For example, 1536 gives "1.5 kb" and 500 gives "500 byte".
        if(fileSize < kb) {
            outSize = String.format("%d byte", fileSize);
        } else if(fileSize < mb) {
            outSize = String.format("%.1f kb", fileSize/kb);
        } else if(fileSize < gb) {
            outSize = String.format("%.1f MB", fileSize/mb);
        } else if(fileSize < tb) {
            outSize = String.format("%.1f GB", fileSize/gb);
        } else {
            outSize = String.format("%.1f TB", fileSize/tb);
        }

        return outSize;
    }

    public static boolean isVideoFile(final File file){
        return isVideoFile(file.getAbsolutePath());
    }

    public static boolean isVideoFile(final String filePath) {
        String mimeType = null;
        if (!TextUtils.isEmpty(filePath)) {
            // The MIME type is guessed from the file name's extension alone, with no look at the
            // content. An unknown extension yields null and so returns false.
            mimeType = URLConnection.guessContentTypeFromName(filePath);
        }
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isImageFile(final String filePath) {
        String mimeType = null;
        if (!TextUtils.isEmpty(filePath)) {
            mimeType = URLConnection.guessContentTypeFromName(filePath);
        }
        return mimeType != null && mimeType.startsWith("image");
    }

    public static float parseFloatSecure(String string){
        float floatResult = 0f;
        try {
            // Keeps only digits, '.', '+', '-', 'E' and 'e' before parsing, so "12.5 kg" parses to
            // 12.5. Any failure, including null input or a leftover string that is not a valid
            // number, is logged and returns 0.
            String cleanNumber = digitsOnly(string);
            floatResult = Float.parseFloat(cleanNumber);
        } catch (Exception exc){
            Logger.e(Utils.class, exc);
        }
        return floatResult;
    }

    public static String digitsOnly(String s){
        return s.replaceAll("[^\\.+\\-Ee0-9]", "");
    }

    public static Bitmap loadBitmapFromRes(int thumbnailResId) {
        // The cast assumes the drawable resource is a bitmap. Other drawable kinds, such as vector
        // or shape drawables, throw ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable)App.single().getResources().getDrawable(thumbnailResId);
        return drawable.getBitmap();
    }

    /**
     * Returns size in bytes of resource raw file
     * @param resId - res id for certain file
     * @return size in bytes
     */
    public static long sizeOfResFile(int resId) {
        // The length comes from the raw resource's file descriptor, which is then closed through
        // closeStream before the size is returned.
        AssetFileDescriptor sampleFD = App.single().getResources().openRawResourceFd(resId);
        long size = sampleFD.getLength();
        closeStream(sampleFD);
        return size;
    }

    public static Buffer bitmapToByteBuffer(Bitmap renderedBitmap) {
        // The buffer is sized to exactly the bitmap's byte count, so the pixel copy fits with no
        // reallocation.
        int bytes = renderedBitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(bytes);//Create a new buffer
        renderedBitmap.copyPixelsToBuffer(buffer); //Move the byte data to the buffer
        return buffer;
    }


    public static String appVersion() {
        // Falls back to "N/A" when the app's own package info cannot be found.
        String version = "N/A";
        try {
            PackageInfo pInfo = App.single().getPackageManager().getPackageInfo(App.single().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static long sizeOfFile(File file) {
        // Returns the length reported by File, which is 0 for a file that does not exist.
        return file.length();
    }

    public static boolean isImageFile(File file) {
        // Delegates to the path-based check, so only the extension of the absolute path decides
        // the result.
        return isImageFile(file.getAbsolutePath());
    }
}
