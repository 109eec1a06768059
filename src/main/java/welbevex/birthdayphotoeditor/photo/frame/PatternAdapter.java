/*
 * Supplies one image cell per drawable resource id to a list or grid widget, and reuses recycled
 * cells through a ViewHolder kept in each view's tag.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class PatternAdapter extends BaseAdapter {

    private final int[] imageIds;
    private Context context;

    /**
     * The context must be an Activity, because getView casts it to get a layout inflater.
     */
    public PatternAdapter(Context context, int[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // One cell per id; an empty array shows nothing.
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatternAdapter.ViewHolder holder = null;

        // A cell is inflated only when no recycled one is offered; a reused cell keeps its holder
        // in the tag, so findViewById runs once per cell.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.listitem_pattern, parent, false);
            holder = new PatternAdapter.ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (PatternAdapter.ViewHolder) convertView.getTag();
        }

        holder.imageView.setImageResource(imageIds[position]);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView imageView;
    }

}
