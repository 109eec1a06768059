/*
 * Takes the full-size frame bitmap that Glide decodes after a thumbnail tap, parks it in the
 * static Const.add_frame field, and opens ThirdActivity with the frame category passed as the
 * "frame_type" extra.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapTarget extends CustomTarget<Bitmap> {

    public final FrameClickListener listener;

    public BitmapTarget(FrameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The bitmap goes in a static field rather than the intent, and it is set before
        // startActivity so it is already in place when the next screen starts.
        Const.add_frame = resource;
        Intent intent = new Intent(listener.activity, ThirdActivity.class);
        intent.putExtra("frame_type", listener.category);
        listener.activity.startActivity(intent);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

}
