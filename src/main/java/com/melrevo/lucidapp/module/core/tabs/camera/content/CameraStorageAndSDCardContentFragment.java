/*
 * A subclass of CameraContentFragment that overrides nothing, keeping all inherited behaviour.
 */
package com.melrevo.lucidapp.module.core.tabs.camera.content;

public class CameraStorageAndSDCardContentFragment extends CameraContentFragment {
}
