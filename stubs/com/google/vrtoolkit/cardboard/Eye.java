// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): one eye's type and field of
// view.
package com.google.vrtoolkit.cardboard;

public class Eye {

    public static abstract class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int mType;
    private final FieldOfView mFov;

    Eye(int type, FieldOfView fov) {
        mType = type;
        mFov = fov;
    }

    public int getType() {
        return mType;
    }

    public FieldOfView getFov() {
        return mFov;
    }
}
