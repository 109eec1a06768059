/*
 * Shows saved images, given as file paths, one per row, each with a delete icon and a share icon.
 * getView reuses row views through a holder kept in the view's tag, loads a scaled thumbnail with
 * Glide, and wires both icons to the row's position. ConfirmDeleteListener ends a deletion by
 * calling remove, which drops the path, deletes the file and refreshes the list.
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

public class Mycreation_Square_Frame_Adapter extends ArrayAdapter<String> {

    public Context context;
    public List<String> paths;
    public LayoutInflater inflater;
    public SharedPreferences pref;

    public Mycreation_Square_Frame_Adapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        // The same list is handed to ArrayAdapter, so removing an entry from paths changes what
        // the adapter shows.
        this.paths = objects;
        inflater = LayoutInflater.from(context);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public class ImageViewHolder {
        public ImageView thumbnail, deleteIcon, shareIcon;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ImageViewHolder holder;

        if (view == null) {
            holder = new ImageViewHolder();
            view = inflater.inflate(R.layout.list_item_square_frame_mycreation, null);
            holder.thumbnail = view.findViewById(R.id.myImage);
            holder.deleteIcon = view.findViewById(R.id.img_delete);
            holder.shareIcon = view.findViewById(R.id.img_share);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }
        Uri imageUri = Uri.fromFile(new File(paths.get(position)));
        // With the default screen width of 480, width is 240 and height is 240*1920/1080 = 426 in
        // integer math, so the thumbnail is requested at 240 by 213.
        int width = pref.getInt("screenWidth", 480) / 2;
        int height = width * 1920 / 1080;

        Glide.with(getContext()).load(imageUri)
                .apply(RequestOptions.placeholderOf(R.drawable.ic_loading_gif)
                        .error(R.drawable.ic_loading_gif)
                        .override(width, height / 2))
                .into(holder.thumbnail);

        // New listeners are attached on every call, so a recycled row always acts on its current
        // position.
        holder.deleteIcon.setOnClickListener(new SquareDeleteClickListener(this, position));

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(paths.get(position))));
                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        return view;
    }

    @Override
    public void remove(String object) {
        paths.remove(object);
        new File(object).delete();
        notifyDataSetChanged();
    }
}
