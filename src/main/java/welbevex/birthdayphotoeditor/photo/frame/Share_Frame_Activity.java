/*
 * Builds the saved picture's path from the intent extras, shows it with Glide, and sets up two
 * buttons. Share sends the file as image/png through a FileProvider URI. Home returns to
 * TapToStartActivity.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * Shows a picture just saved by an editor (extras "name" and "All_Frame_Type"), shares it through
 * the app's FileProvider and goes back home.
 */
public class Share_Frame_Activity extends Activity {

    public ImageView imgSaved;
    public String imagePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_frame);

        // "Square_Frame" and "Advance_Frame" name the folders "Square Frame" and "Advance Frame".
        String folderName = getIntent().getStringExtra("All_Frame_Type").replace('_', ' ');
        // The name extra is appended directly to the folder path that Methods.getDirectory
        // returns.
        imagePath = Methods.getDirectory(folderName) + getIntent().getStringExtra("name");

        imgSaved = findViewById(R.id.img_saved);
        Glide.with(this).load(Uri.fromFile(new File(imagePath))).into(imgSaved);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(Share_Frame_Activity.this, getPackageName() + ".provider", new File(imagePath)));
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Share_Frame_Activity.this, TapToStartActivity.class);
                // CLEAR_TOP removes the screens above an existing TapToStartActivity, and this
                // screen finishes as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
