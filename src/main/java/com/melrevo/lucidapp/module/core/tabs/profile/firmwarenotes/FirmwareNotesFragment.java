/*
 * Shows firmware release notes as a sectioned list. initViews gives the recycler view a vertical
 * LinearLayoutManager and a ReleaseNoteAdapter. initData and reloadData both call loadNotes, which
 * shows progress and asks NetworkManager for the notes. On success each ReleaseNote becomes one
 * SectionItem, with its title as the header and its strings as the rows, and the finished list
 * replaces the adapter's data.
 */
package com.melrevo.lucidapp.module.core.tabs.profile.firmwarenotes;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.base.BaseFragment;
import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.async.GeneralResponse;
import com.melrevo.lucidapp.module.core.async.ToastErrorListener;
import com.melrevo.lucidapp.module.core.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class FirmwareNotesFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private ReleaseNoteAdapter mReleaseNoteAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_firmware_releas_notes;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mReleaseNoteAdapter = new ReleaseNoteAdapter();
        mRecyclerView.setAdapter(mReleaseNoteAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        loadNotes();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        loadNotes();
    }

    private void loadNotes() {
        showProgress();
        NetworkManager.single().loadReleaseNotes(new ToastErrorListener<List<ReleaseNote>>() {

            @Override
            public void onResult(GeneralResponse<List<ReleaseNote>> response) {
                // Progress is hidden for every result before the base listener does its own
                // handling, so the indicator does not stay up after a failure.
                FirmwareNotesFragment.this.hideProgress();
                super.onResult(response);
            }

            @Override
            public void onSuccess(GeneralResponse<List<ReleaseNote>> response) {
                FirmwareNotesFragment.this.onNotesLoaded(response.getData());
            }

        });
    }

    /**
     * Builds one section per note, in the order received; for example, two notes holding 3 and 1
     * strings give 2 headers and 4 rows. setSectionData replaces the adapter's earlier sections
     * rather than appending to them.
     */
    private void onNotesLoaded(List<ReleaseNote> releaseNotes) {
        List<SectionItem<String>> sectionItems = new ArrayList<>();
        for (ReleaseNote note : releaseNotes) {
            SectionItem<String> sectionItem = new SectionItem<>();
            sectionItem.setTitle(note.getTitle());
            for (String item : note.getReleaseNoteList()) {
                sectionItem.add(item);
            }
            sectionItems.add(sectionItem);
        }

        mReleaseNoteAdapter.setSectionData(sectionItems);
    }
}
