/*
 * Base of every command sent to the camera; Gson writes the command name under command and the id
 * under command_id.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.google.gson.annotations.SerializedName;

public class BaseCommand {

    @SerializedName("command_id")
    private int mId;

    @SerializedName("command")
    private String mCommand;

    public BaseCommand(String command) {
        mCommand = command;
    }
}
