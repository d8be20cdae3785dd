/*
 * Plain data holder for one firmware release: a title plus a list of note strings, which starts
 * empty and can be extended with addNotes or replaced with setReleaseNoteList.
 */
package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReleaseNote {
    private String mTitle;
    private List<String> releaseNoteList;

    public ReleaseNote() {
        releaseNoteList = new ArrayList<>();
    }

    public List<String> getReleaseNoteList() {
        return releaseNoteList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setReleaseNoteList(List<String> releaseNoteList) {
        this.releaseNoteList = releaseNoteList;
    }

    public void addNotes(String... items) {
        releaseNoteList.addAll(Arrays.asList(items));
    }
}
