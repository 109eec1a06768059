/*
 * A serializable record for one downloadable image: its category, id, title, full image URL and
 * thumbnail URL, held in public fields with matching getters and setters. The adapters read the
 * title to name the local file, the image URL to download it, and the thumbnail URL for the grid.
 */
package welbevex.birthdayphotoeditor.photo.frame.Model;

import java.io.Serializable;

public class ImageDetails implements Serializable {
   public String category;

    public String id;
    public String imgTitle;
    /**
     * The full-size source. The adapters download it only when it matches their web-address
     * pattern.
     */
    public String imgUrl;
    public String thumbUrl;

    public String getCategory() {
        return this.category;
    }

    public String getId() {
        return this.id;
    }

    public String getImgTitle() {
        return this.imgTitle;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
