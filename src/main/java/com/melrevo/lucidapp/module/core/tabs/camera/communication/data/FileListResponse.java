/*
 * Collects the command responses of a file-list reply and merges every ListFilesCommandResponse
 * among them into one result, skipping all other response types.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.BaseCommandResponse;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.ListFilesCommandResponse;

import java.util.ArrayList;
import java.util.List;

public class FileListResponse extends BaseResponse {

    @SerializedName("command_responses")
    private List<BaseCommandResponse> mListFilesCommandResponses = new ArrayList<>();

    /**
     * Builds a new result on each call; with no matching responses, it returns the freshly
     * constructed object untouched.
     */
    public ListFilesCommandResponse getFileListCommandResponse() {
        ListFilesCommandResponse listFilesCommandResponse = new ListFilesCommandResponse();

        for (BaseCommandResponse baseCommandResponse : mListFilesCommandResponses) {
            if (baseCommandResponse instanceof ListFilesCommandResponse) {
                mergeListFileResponse((ListFilesCommandResponse) baseCommandResponse, listFilesCommandResponse);
            }
        }

        return listFilesCommandResponse;
    }

    /**
     * File lists are appended in order, but the before/after flags and the starting path are
     * overwritten, so with two responses the result holds both lists and the second one's flags.
     */
    private void mergeListFileResponse(ListFilesCommandResponse src, ListFilesCommandResponse dst) {
        dst.setFilesAfter(src.isFilesAfter());
        dst.setFilesBefore(src.isFilesBefore());
        dst.setFromFilePath(src.getFromFilePath());
        dst.getCameraFileInfoList().addAll(src.getCameraFileInfoList());
    }
}
