/*
 * Holds the icon and name views of one grid cell, looked up once when the holder is created so
 * binding can set them without searching the layout again.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One promoted app in the home grid: its icon and its name.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
