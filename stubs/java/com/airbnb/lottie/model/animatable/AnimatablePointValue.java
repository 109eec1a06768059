// Stand-in for Lottie's AnimatablePointValue: a point property ([x, y] in the JSON), here one fixed value.
package com.airbnb.lottie.model.animatable;

import android.graphics.PointF;

/**
 * Holds one fixed point, where Lottie's class keeps a list of keyframes.
 */
public class AnimatablePointValue implements AnimatableValue<PointF, PointF> {
    public final PointF point;

    public AnimatablePointValue(PointF point) {
        this.point = point;
    }
}
