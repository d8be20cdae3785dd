/*
 * Sectioned adapter for release notes: headers and rows use separate layouts but the same
 * ReleaseNoteHolder and its single TextView, so binding sets either the section title or the note
 * string.
 */
package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import android.view.View;

import com.melrevo.lucidapp.R;

public class ReleaseNoteAdapter extends BaseSectionedAdapter<String, ReleaseNoteHolder> {

    @Override
    protected ReleaseNoteHolder createHolder(View v, int viewType) {
        return new ReleaseNoteHolder(v);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        int layoutResId;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layoutResId = R.layout.row_release_note_header;
                break;
            case VIEW_TYPE_ITEM:
            // Any view type other than a header falls back to the item row layout, so an
            // unexpected type still inflates a usable row.
            default:
                layoutResId = R.layout.row_release_note_item;
                break;
        }
        return layoutResId;
    }

    @Override
    public void onBindHeaderViewHolder(ReleaseNoteHolder holder, int section, boolean expanded) {
        SectionItem<String> sectionItem = getSection(section);
        holder.textView.setText(sectionItem.getTitle());
    }

    @Override
    public void onBindViewHolder(ReleaseNoteHolder holder, int section, int relativePosition, int absolutePosition) {
        String item = getItem(section, relativePosition);
        holder.textView.setText(item);
    }

}
