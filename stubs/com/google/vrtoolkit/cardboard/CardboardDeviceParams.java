// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): the viewer's lens geometry,
// that of a first-generation Cardboard viewer.
package com.google.vrtoolkit.cardboard;

public class CardboardDeviceParams {

    public float getInterLensDistance() {
        return 0.06f;
    }

    public float getVerticalDistanceToLensCenter() {
        return 0.035f;
    }

    public float getScreenToLensDistance() {
        return 0.042f;
    }
}
