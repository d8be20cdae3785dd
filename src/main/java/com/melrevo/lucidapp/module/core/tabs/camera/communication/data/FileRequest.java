/*
 * Builds the request body for file operations: a CommandRequest whose type is always file_request,
 * optionally carrying commands.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.BaseCommand;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command.CommandRequest;

public class FileRequest extends CommandRequest {

    public FileRequest() {
        super("file_request");
    }

    public FileRequest(BaseCommand... commandList) {
        super("file_request", commandList);
    }

    /**
     * Maps each storage choice to the string sent on the wire; ListFilesCommand reads getTitle()
     * to fill its location field.
     */
    public enum FileLocation {
        ALL("all"),
        SDCARD("sdcard"),
        FLASH("flash");

        private String mTitle;

        FileLocation(String title) {
            this.mTitle = title;
        }

        public String getTitle() {
            return this.mTitle;
        }
    }
}
