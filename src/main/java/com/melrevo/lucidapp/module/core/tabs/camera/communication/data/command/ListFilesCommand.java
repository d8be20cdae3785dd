/*
 * Command asking the camera for one page of its file list, starting either at a file index or
 * after a given path, with location defaulting to all and file_type fixed at all.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.PaginationInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileRequest;

public class ListFilesCommand extends BaseCommand {

    @SerializedName("max_count")
    private int mPageSize;

    @SerializedName("from_file_index")
    private int mStartingIndex;

    @SerializedName("from_file_path")
    private String mStartingPath;

    @SerializedName("location")
    private String mLocation = FileRequest.FileLocation.ALL.getTitle();

    @SerializedName("file_type")
    private String mFileType = "all";

    public ListFilesCommand(int pageSize, int startingIndex) {
        super("list_files");
        mPageSize = pageSize;
        mStartingIndex = startingIndex;
    }

    /**
     * Path-based paging: mStartingIndex stays 0 and is still written as from_file_index.
     */
    public ListFilesCommand(int pageSize, String startingPath) {
        super("list_files");
        mPageSize = pageSize;
        mStartingPath = startingPath;
    }

    public ListFilesCommand(FileRequest.FileLocation fileLocation, PaginationInfo paginationInfo) {
        super("list_files");

        mPageSize = paginationInfo.getPageSize();

        // Start one past the last item already held, e.g. last index 19 with page size 20 asks for
        // files 20 onward.
        mStartingIndex = paginationInfo.getLastItemIndex() + 1;

        mLocation = fileLocation.getTitle();
    }

}
