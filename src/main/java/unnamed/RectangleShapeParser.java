/*
 * Reads one rectangle shape from a Lottie JSON object whose reader is already inside it. It
 * collects the name, position, size, corner radius and hidden flag until the object has no more
 * names, then builds a RectangleShape from whatever was found.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.parser.AnimatablePathValueParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class RectangleShapeParser {
    /**
     * The order of names here must match the switch cases below: 0 nm name, 1 p position, 2 s
     * size, 3 r corner radius, 4 hd hidden.
     */
    public static JsonReader.Options NAMES;

    static {
        NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");
    }

    public static RectangleShape parse(JsonReader jsonReader, LottieComposition lottieComposition) {
        AnimatableFloatValue cornerRadius = null;
        AnimatablePointValue size = null;
        AnimatableValue<PointF, PointF> position = null;
        String name = null;
        boolean hidden = false;
        // The loop stops at the end of the current object. It neither opens nor closes the object
        // itself.
        while (jsonReader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            switch (jsonReader.selectName(NAMES)) {
                case 0:
                    name = jsonReader.nextString();
                    break;
                case 1:
                    position = AnimatablePathValueParser.parseSplitPath(jsonReader, lottieComposition);
                    break;
                case 2:
                    size = AnimatableValueParser.parsePoint(jsonReader, lottieComposition);
                    break;
                case 3:
                    cornerRadius = AnimatableValueParser.parseFloat(jsonReader, lottieComposition);
                    break;
                case 4:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    // A name not in the list makes selectName return -1, and its whole value is
                    // skipped, so unknown keys do not break parsing.
                    jsonReader.skipValue();
                    break;
            }
        }
        // Any field missing from the JSON stays null, and hidden defaults to false.
        return new RectangleShape(name, position, size, cornerRadius, hidden);
    }
}
