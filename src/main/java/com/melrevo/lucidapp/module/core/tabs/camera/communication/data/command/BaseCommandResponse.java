/*
 * Common fields for a command's reply, plus a Gson deserializer that reads the command key and
 * builds the matching subclass, so callers get a ListFilesCommandResponse or
 * DeleteFilesCommandResponse typed as BaseCommandResponse.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data.command;

import com.common.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.BaseResponse;

import java.lang.reflect.Type;

public class BaseCommandResponse extends BaseResponse {

    @SerializedName("command")
    private String mCommand;

    @SerializedName("command_id")
    private long mCommandId;

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        this.mCommand = command;
    }

    public long getCommandId() {
        return mCommandId;
    }

    public void setCommandId(long commandId) {
        this.mCommandId = commandId;
    }

    @SuppressWarnings("unused")
    public static class CommandResponseDeserializer implements JsonDeserializer<BaseCommandResponse> {
        /**
         * A plain Gson without this deserializer registered; parsing through it avoids calling
         * deserialize again, which the fallback to BaseCommandResponse would otherwise do without
         * end.
         */
        private Gson mGson = new Gson();

        @Override
        public BaseCommandResponse deserialize(JsonElement el, Type type, JsonDeserializationContext context) throws JsonParseException {

            // getAsJsonObject throws IllegalStateException when the element is not a JSON object,
            // such as an array.
            JsonElement jsonElement = el.getAsJsonObject().get("command");
            // A missing command key keeps not_set, which matches neither branch and so reaches the
            // logged fallback.
            String command = "not_set";

            if (jsonElement != null) {
                command = jsonElement.getAsString();
            }

            BaseCommandResponse response;

            if ("list_files".equals(command)) {
                response = mGson.fromJson(el, ListFilesCommandResponse.class);
            } else if ("delete_files".equals(command)) {
                response = mGson.fromJson(el, DeleteFilesCommandResponse.class);
            } else {
                Logger.w(CommandResponseDeserializer.class, "Unknown command type: " + command + ". falling back to BaseCommandResponse");
                response = mGson.fromJson(el, BaseCommandResponse.class);
            }

            return response;
        }
    }
}
