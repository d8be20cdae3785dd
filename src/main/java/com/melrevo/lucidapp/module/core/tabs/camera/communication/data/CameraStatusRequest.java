/*
 * State request of type "state_request" that can carry command strings under commands; the
 * recording-command constructor passes that command's key, and setCommands replaces the whole
 * array.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.RecordingCommand;

public class CameraStatusRequest extends BaseRequest {

    @SerializedName("commands")
    private String[] commands;

    public CameraStatusRequest(RecordingCommand recordingCommand) {
        this(recordingCommand.getKey());
    }

    public CameraStatusRequest(String command) {
        this();
        setCommands(command);
    }

    public CameraStatusRequest() {
        super("state_request");
    }

    public String[] getCommands() {
        return commands;
    }

    /**
     * Varargs turn a single string into a one-element array; the no-argument constructor leaves
     * commands null, which Gson omits by default.
     */
    public void setCommands(String ... commands) {
        this.commands = commands;
    }
}
