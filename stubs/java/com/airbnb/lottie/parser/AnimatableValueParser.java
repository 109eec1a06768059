// Stand-in for Lottie's AnimatableValueParser: parsePoint reads a point given as [x, y] (further coordinates are
// skipped), parseFloat reads a number. Either may come bare or in Lottie's static form {"a": 0, "k": value}.
package com.airbnb.lottie.parser;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class AnimatableValueParser {
    static final JsonReader.Options VALUE = JsonReader.Options.of("k");

    /**
     * Ignores composition and reads only a static value, where Lottie's parser also reads animated
     * keyframes.
     */
    public static AnimatablePointValue parsePoint(JsonReader reader, LottieComposition composition) {
        boolean inObject = beginValue(reader);
        reader.beginArray();
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        endValue(reader, inObject);
        return new AnimatablePointValue(new PointF(x, y));
    }

    public static AnimatableFloatValue parseFloat(JsonReader reader, LottieComposition composition) {
        boolean inObject = beginValue(reader);
        float value = (float) reader.nextDouble();
        endValue(reader, inObject);
        return new AnimatableFloatValue(value);
    }

    /** Enters a {"a": 0, "k": value} object up to its "k" value and returns true; a bare value is left as it is. */
    static boolean beginValue(JsonReader reader) {
        if (reader.peek() != '{') {
            return false;
        }
        reader.beginObject();
        // The "a" flag is skipped unread, so a keyframed "k" is not handled as Lottie's parser
        // would handle it.
        while (reader.selectName(VALUE) != 0) {
            reader.skipValue();
        }
        return true;
    }

    /** Skips the members after "k" and leaves the object that beginValue entered. */
    static void endValue(JsonReader reader, boolean inObject) {
        if (inObject) {
            while (reader.hasNext()) {
                reader.selectName(VALUE);
                reader.skipValue();
            }
            reader.endObject();
        }
    }
}
