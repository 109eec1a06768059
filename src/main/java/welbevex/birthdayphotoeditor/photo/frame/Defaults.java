/*
 * Shared float defaults for guideline thickness, border corner thickness and border corner offset.
 */
package welbevex.birthdayphotoeditor.photo.frame;

public class Defaults {

    public static final float DEFAULT_GUIDELINE_THICKNESS = 1f;
    public static final float DEFAULT_BORDER_CORNER_THICKNESS = 2f;
    public static final float DEFAULT_BORDER_CORNER_OFFSET = 5f;

}
