/*
 * Base of the outgoing JSON requests: each carries a type string that its subclass constructor
 * sets and an id, and the nested serializer makes Gson write the fields of the concrete subclass.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class BaseRequest {

    @SerializedName("type")
    private String mType;

    @SerializedName("id")
    private int mId;

    public BaseRequest(String type) {
        mType = type;
    }

    public static class RequestSerializer implements JsonSerializer<BaseRequest> {
        @Override
        public JsonElement serialize(BaseRequest src, Type typeOfSrc, JsonSerializationContext context) {
            // Passing the runtime class instead of typeOfSrc lets Gson emit the fields that
            // subclasses declare.
            return context.serialize(src, src.getClass());
        }
    }
}
