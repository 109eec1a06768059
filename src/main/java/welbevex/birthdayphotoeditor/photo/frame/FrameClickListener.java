/*
 * Handles a tap on a frame thumbnail by having Glide load the tapped item's full image URL as a
 * bitmap. A BitmapTarget built from this listener then uses its activity and category to open the
 * editing screen.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.view.View;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MyframeAdapter;

public class FrameClickListener implements MyframeAdapter.CustomItemClickListener {
    public final String category;
    public final ArrayList list;
    public final SecondActivity activity;

    public FrameClickListener(SecondActivity activity, ArrayList list, String category) {
        this.activity = activity;
        this.list = list;
        this.category = category;
    }


    @Override
    public void onItemClick(View view, int position) {

        // The position indexes the same list object that the adapter displays, so the two stay
        // aligned; the raw ArrayList needs the cast to ImageDetails.
        Glide.with(activity)
                .asBitmap()
                .load(((ImageDetails)list.get(position)).getImgUrl()).into(new BitmapTarget(this));

    }
}
