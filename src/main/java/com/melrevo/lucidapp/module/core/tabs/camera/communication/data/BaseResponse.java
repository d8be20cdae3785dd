package com.melrevo.lucidapp.module.core.tabs.camera.communication.data;

/**
 * Base of every reply Gson builds from the camera, and the type of replies whose body nobody
 * reads (the firmware upload). It declares no fields: Gson collects the fields of the whole class
 * chain, so any key declared here would clash with a subclass that maps the same key.
 */
public class BaseResponse {
}
