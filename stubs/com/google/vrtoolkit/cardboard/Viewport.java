// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard): the area of the view a frame
// was drawn into.
package com.google.vrtoolkit.cardboard;

public class Viewport {

    public int width;
    public int height;
}
