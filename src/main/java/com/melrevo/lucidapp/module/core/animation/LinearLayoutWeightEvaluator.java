package com.melrevo.lucidapp.module.core.animation;

import android.animation.FloatEvaluator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Animates a LinearLayout child's weight by writing each interpolated value into its layout
 * params. The view must sit in a LinearLayout, or the cast in the constructor fails.
 */
public class LinearLayoutWeightEvaluator extends FloatEvaluator {

    private View mLayout;
    private LinearLayout.LayoutParams mParams;

    public LinearLayoutWeightEvaluator(View linearLayout) {
        mLayout = linearLayout;
        // cache Layout
        mParams = (LinearLayout.LayoutParams) mLayout.getLayoutParams();
    }

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        // For example, fraction 0.25 between 0 and 2 gives a weight of 0.5.
        float weight = super.evaluate(fraction, startValue, endValue);
        mParams.weight = weight;
        mLayout.setLayoutParams(mParams);
        // Return the calculated weight as normal, because the
        // ValueAnimator will need it to set the animated value as well.
        return weight;
    }
}
