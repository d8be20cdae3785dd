/*
 * Request body that adds a commands list to BaseRequest's type; FileRequest builds on it.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.BaseRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommandRequest extends BaseRequest {

    @SerializedName("commands")
    protected List<BaseCommand> mCommandList = new ArrayList<>();

    public CommandRequest(String type) {
        super(type);
    }

    public CommandRequest(String type, BaseCommand... commandList) {
        super(type);
        // The varargs array is copied into the mutable list, so commands may still be added later;
        // with no arguments the list stays empty.
        mCommandList.addAll(Arrays.asList(commandList));
    }
}
