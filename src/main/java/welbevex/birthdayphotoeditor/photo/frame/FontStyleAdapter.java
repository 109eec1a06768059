/*
 * Feeds a list or grid with one text row per font asset path, each row drawn in its own typeface.
 * getView reuses recycled rows through a FontViewHolder stored in the view's tag, and it loads the
 * typeface from assets every time a row is bound. The number of rows equals the length of the path
 * array.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontStyleAdapter extends BaseAdapter {

    public Context context;
    public final String[] fontPaths;

    /**
     * The context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public FontStyleAdapter(Context c, String[] fontPaths) {
        context = c;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    /**
     * getItem and getItemId return null and 0 for every row, so callers must identify a selection
     * by its position.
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
        FontViewHolder gridViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.listitem_fontstyle, parent, false);
            gridViewHolder = new FontViewHolder();
            gridViewHolder.textView = (TextView) convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (FontViewHolder) convertView.getTag();
        }
        // Loads a new Typeface from assets on every bind, including for recycled rows; the holder
        // keeps only the latest one.
        gridViewHolder.typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
        gridViewHolder.textView.setTypeface(gridViewHolder.typeface);

        return convertView;
    }

    public static class FontViewHolder {
        public TextView textView;
        public Typeface typeface;
    }
}
