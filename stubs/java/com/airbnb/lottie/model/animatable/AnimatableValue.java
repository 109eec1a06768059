// Stand-in for Lottie's AnimatableValue: a parsed property value of key type K and value type A.
package com.airbnb.lottie.model.animatable;

/**
 * Declares no methods here, unlike Lottie's interface, which declares keyframe and animation
 * accessors.
 */
public interface AnimatableValue<K, A> {
}
