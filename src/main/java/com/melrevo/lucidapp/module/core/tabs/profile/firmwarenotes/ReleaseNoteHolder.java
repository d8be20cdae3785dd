/*
 * View holder shared by header and item rows; it looks up the view with id text once, at
 * construction, for the adapter to fill.
 */
package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import android.view.View;
import android.widget.TextView;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class ReleaseNoteHolder extends BaseHolder {
    public TextView textView;

    public ReleaseNoteHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.text);
    }
}
