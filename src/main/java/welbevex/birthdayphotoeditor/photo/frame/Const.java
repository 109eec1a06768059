/*
 * Static fields hold pictures and flags between screens for the life of the process. Each writer
 * overwrites the previous value, and nothing here clears them.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.graphics.Bitmap;

/**
 * Process-wide hand-over between screens: the frame, background, edited and cropped pictures,
 * the eraser's bitmap height and the two stop flags.
 */
public class Const {
    public static Bitmap add_frame;
    public static Bitmap add_background;
    public static Bitmap img;
    public static Bitmap cropimg;
    public static int HEIGHT;
    public static boolean viewstop;
    public static boolean stop;
}
