// Stand-in for Lottie's AnimatableFloatValue: a number property, here one fixed value.
package com.airbnb.lottie.model.animatable;

/**
 * Holds one fixed float, where Lottie's class keeps a list of keyframes.
 */
public class AnimatableFloatValue implements AnimatableValue<Float, Float> {
    public final float value;

    public AnimatableFloatValue(float value) {
        this.value = value;
    }
}
