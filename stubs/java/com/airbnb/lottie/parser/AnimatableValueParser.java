// Stand-in for Lottie's AnimatableValueParser: g reads a point given as [x, y] (further coordinates are
// skipped), parseFloat reads a number.
package com.airbnb.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class AnimatableValueParser {
    public static AnimatablePointValue g(JsonReader reader, LottieComposition composition) {
        reader.beginArray();
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return new AnimatablePointValue(new PointF(x, y));
    }

    public static AnimatableFloatValue parseFloat(JsonReader reader, LottieComposition composition) {
        return new AnimatableFloatValue((float) reader.nextDouble());
    }
}
