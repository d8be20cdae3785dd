// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): the head's pose for a frame,
// as a 4x4 column-major view matrix.
package com.google.vrtoolkit.cardboard;

public class HeadTransform {

    final float[] mHeadView = new float[16];

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(mHeadView, 0, headView, offset, 16);
    }
}
