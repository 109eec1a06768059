// Stand-in for Lottie's AnimatablePathValueParser: parseSplitPath reads a position given as [x, y].
// Like AnimatableValueParser.parsePoint, which it hands on to, it takes the bare form or {"a": 0, "k": [x, y]}.
package com.airbnb.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class AnimatablePathValueParser {
    public static AnimatableValue<PointF, PointF> parseSplitPath(JsonReader reader, LottieComposition composition) {
        // Reads only a static point; Lottie's version also takes keyframes and split x/y values.
        return AnimatableValueParser.parsePoint(reader, composition);
    }
}
