/*
 * Plain bean with getters and setters for one song row. des is public as well, so it can be read
 * or written directly or through getDes and setDes. The strings start null and the clip ids 0
 * until they are set.
 */
package welbevex.birthdayphotoeditor.photo.frame;

/**
 * One song row: its title, the path of a built song in des, and the raw ids of its two clips.
 */
public class model_lesson {
    public String des;
    private String title;
    private int song1;
    private int song2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getSong1() {
        return song1;
    }

    public void setSong1(int song1) {
        this.song1 = song1;
    }

    public int getSong2() {
        return song2;
    }

    public void setSong2(int song2) {
        this.song2 = song2;
    }
}
