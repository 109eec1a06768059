/*
 * Supplies one image row per drawable resource id, showing the resource at that position. Rows are
 * recycled through a GradientViewHolder kept in the view's tag, so findViewById runs only when a
 * row is first inflated.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GradientAdapter extends BaseAdapter {

    public Context context;
    public final int[] gradientResIds;

    /**
     * The context must be an Activity, because getView casts it to inflate rows.
     */
    public GradientAdapter(Context c, int[] gradientResIds) {
        context = c;
        this.gradientResIds = gradientResIds;
    }

    @Override
    public int getCount() {
        return gradientResIds.length;
    }

    /**
     * getItem and getItemId return null and 0, so callers must work with the position to find the
     * chosen resource id.
     */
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
        GradientViewHolder gridViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_gradient, parent, false);
            gridViewHolder = new GradientViewHolder();
            gridViewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GradientViewHolder) convertView.getTag();
        }
        // Set on every bind so that a recycled row never keeps the image from its previous
        // position.
        gridViewHolder.imageView.setImageResource(gradientResIds[position]);

        return convertView;
    }

    public static class GradientViewHolder {
        public ImageView imageView;
    }
}
