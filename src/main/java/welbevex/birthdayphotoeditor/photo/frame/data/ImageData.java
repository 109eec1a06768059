/*
 * Plain holder; both fields start null until set.
 */
package welbevex.birthdayphotoeditor.photo.frame.data;

/**
 * One gallery image: its file path and the name of its folder (bucket).
 */
public class ImageData {
    public String imagePath;
    public String folderName;
}
