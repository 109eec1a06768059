/*
 * Reuses CardFirstActivity's whole flow and changes three things: the image type that is posted
 * and passed to the editor, the endpoint taken from the native library, and the adapter class.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import welbevex.birthdayphotoeditor.photo.frame.adapter.MycakeAdapter;

/**
 * Lists the server's cake frames in a 3-column grid, as CardFirstActivity does for cards. A
 * tapped one (downloaded first when it is not on disk yet) is loaded full size and opened in the
 * frame editor.
 */
public class CakeFirstActivity extends CardFirstActivity {

    public MycakeAdapter mycakeAdapter;

    public CakeFirstActivity() {
        // It is set in the constructor so it is in place before onCreate posts the request and
        // before openEditor passes it as frame_type.
        imageType = "cake";
    }

    @Override
    public String endpoint() {
        return stringFromGetcake();
    }

    @Override
    public RecyclerView.Adapter<RecyclerView.ViewHolder> newAdapter() {
        mycakeAdapter = new MycakeAdapter(this, imageList, new MycakeAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap takes the same path as for a card: openEditor loads the full image and
                // starts the editor.
                openEditor(position);
            }
        });
        return mycakeAdapter;
    }

    /**
     * Implemented by the 'native-lib' library: the content server's cake endpoint.
     */
    public native String stringFromGetcake();
}
