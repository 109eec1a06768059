// Stand-in for Lottie's LottieComposition: the animation that Lottie's parsers read into. The parsers
// unnamed.RectangleShapeParser calls take it along but need nothing from it.
package com.airbnb.lottie;

/**
 * Empty here, unlike Lottie's class, which holds the parsed layers and timing.
 */
public class LottieComposition {
}
