/*
 * Holds one feedback entry as a Firebase Realtime Database bean. Each getter and setter pair is
 * mapped by @PropertyName to the stored keys UID, Content, CreatedDate and Author, so the database
 * reads and writes those names rather than the Java property names. The creation date is kept only
 * as a string. The Date accessors are excluded from mapping and convert to and from that same
 * string with the pattern yyy-MM-dd.
 */
package com.melrevo.lucidapp.module.core.network;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackItem {
    private String mUserId;
    private String mContent;
    /**
     * The single stored form of the creation date, read and written by both the string and the
     * Date accessors.
     */
    private String mCreateDateString;
    private String mAuthor;

    @PropertyName("UID")
    public String getUserId() {
        return mUserId;
    }

    @PropertyName("UID")
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    @PropertyName("Content")
    public String getContent() {
        return mContent;
    }

    @PropertyName("Content")
    public void setContent(String content) {
        this.mContent = content;
    }

    @PropertyName("CreatedDate")
    public String getCreateDateString() {
        return mCreateDateString;
    }

    @PropertyName("CreatedDate")
    public void setCreateDateString(String createDateString) {
        mCreateDateString = createDateString;
    }

    /**
     * Excluded from Firebase. Returns null when no date string is set or it does not parse; the
     * error is printed, not rethrown.
     */
    @Exclude
    public Date getCreateDateObject() {
        Date date = null;
        if (mCreateDateString == null) {
            return date;
        }
        try {
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // between callers or threads.
            date = new SimpleDateFormat("yyy-MM-dd").parse(mCreateDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Exclude
    public void setCreateDateObject(Date createDate) {
        // Formats with the same pattern that getCreateDateObject parses, so a date set here reads
        // back through the getter.
        mCreateDateString = new SimpleDateFormat("yyy-MM-dd").format(createDate);
    }

    @PropertyName("Author")
    public String getAuthor() {
        return mAuthor;
    }

    @PropertyName("Author")
    public void setAuthor(String author) {
        this.mAuthor = author;
    }
}
