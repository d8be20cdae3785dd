// Stand-in for the Cardboard VR SDK (com.google.vrtoolkit.cardboard), which no registry serves: an
// Activity that hears the viewer's trigger (a tap on its CardboardView).
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {

    public void setCardboardView(CardboardView cardboardView) {
        cardboardView.setTriggerListener(new Runnable() {
            @Override
            public void run() {
                onCardboardTrigger();
            }
        });
    }

    public void onCardboardTrigger() {
    }
}
