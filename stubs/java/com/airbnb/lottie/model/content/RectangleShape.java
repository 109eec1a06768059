// Stand-in for Lottie's RectangleShape: a rectangle's name, position, size, corner radius and hidden flag.
package com.airbnb.lottie.model.content;

import android.graphics.PointF;

import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;

/**
 * Public fields here; Lottie's class keeps them private behind getters and implements
 * ContentModel.
 */
public class RectangleShape {
    public final String name;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatablePointValue size;
    public final AnimatableFloatValue cornerRadius;
    public final boolean hidden;

    public RectangleShape(String name, AnimatableValue<PointF, PointF> position, AnimatablePointValue size,
                          AnimatableFloatValue cornerRadius, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.hidden = hidden;
    }
}
