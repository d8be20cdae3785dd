// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): the phone screen and the
// viewer it sits in.
package com.google.vrtoolkit.cardboard;

public class HeadMountedDisplay {

    private final ScreenParams mScreenParams;
    private final CardboardDeviceParams mCardboardDeviceParams;

    HeadMountedDisplay(ScreenParams screenParams, CardboardDeviceParams cardboardDeviceParams) {
        mScreenParams = screenParams;
        mCardboardDeviceParams = cardboardDeviceParams;
    }

    public ScreenParams getScreenParams() {
        return mScreenParams;
    }

    public CardboardDeviceParams getCardboardDeviceParams() {
        return mCardboardDeviceParams;
    }
}
