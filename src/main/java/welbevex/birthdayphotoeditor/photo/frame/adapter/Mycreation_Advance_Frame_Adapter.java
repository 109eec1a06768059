/*
 * Backs a list of saved image files held as path strings. Each row shows a Glide preview plus a
 * delete button and a share button. Delete goes through DeleteClickListener's confirm dialog and
 * ends in remove, which drops the path, deletes the file and refreshes the list. Share sends the
 * file to other apps through a FileProvider URI.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

import welbevex.birthdayphotoeditor.photo.frame.R;

public class Mycreation_Advance_Frame_Adapter extends ArrayAdapter<String> {

    public Context context;
    /**
     * This is the same list object given to the ArrayAdapter superclass, so removing a path here
     * also lowers getCount.
     */
    public List<String> items;
    public LayoutInflater lInflater;
    public SharedPreferences sharedPref;

    public class ViewHolder {
        public ImageView deleteButton;
        public ImageView image;
        public ImageView shareButton;

        public ViewHolder() {
        }
    }

    public Mycreation_Advance_Frame_Adapter(Context context, int resource, List<String> paths) {
        super(context, resource, paths);
        this.context = context;
        this.items = paths;
        this.lInflater = LayoutInflater.from(context);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled. A view is inflated and its holder stored as the tag only when no view
        // is passed in; otherwise the tag's holder is reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.lInflater.inflate(R.layout.list_item_advance_frame_mycreation, null);
            viewHolder.image = view.findViewById(R.id.myImage);
            viewHolder.deleteButton = view.findViewById(R.id.img_delete);
            viewHolder.shareButton = view.findViewById(R.id.img_share);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Uri imageUri = Uri.fromFile(new File(this.items.get(position)));
        int thumbWidth = this.sharedPref.getInt("screenWidth", 480) / 3;
        // The preview is decoded at a third of the stored screen width with a 1080:1920 aspect.
        // For example, the default of 480 gives 160 wide and 160 * 1920 / 1080 = 284 high.
        int thumbHeight = thumbWidth * 1920 / 1080;
        Glide.with(getContext()).load(imageUri).apply(RequestOptions.placeholderOf(R.drawable.ic_loading_gif).error(R.drawable.ic_loading_gif).override(thumbWidth, thumbHeight)).into(viewHolder.image);
        // A new listener on each bind carries this row's position into the delete dialog.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // The authority is the package name plus ".provider". FileProvider throws if no
                // provider with that authority covers the file's path.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, Mycreation_Advance_Frame_Adapter.this.context.getApplicationContext().getPackageName() + ".provider", new File(Mycreation_Advance_Frame_Adapter.this.items.get(position))));
                Mycreation_Advance_Frame_Adapter.this.context.startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });
        return view;
    }

    /**
     * This method has the same signature as ArrayAdapter.remove, so it overrides it and every
     * removal also deletes the file. List.remove drops only the first equal path.
     */
    public void remove(String path) {
        this.items.remove(path);
        new File(path).delete();
        notifyDataSetChanged();
    }
}
