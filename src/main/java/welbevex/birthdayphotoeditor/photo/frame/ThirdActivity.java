/*
 * Builds the frame editor: img_frame shows Const.add_frame, and a PhotoSortrView is put into
 * rl_edit with the three border containers. rl_edit is sized to the frame's shape once fl_main has
 * been laid out. Add photo runs a gallery pick, copies the result to the cache file tempFile,
 * crops it in CropImageActivity and hands the decoded result to loadImages1. Add text renders the
 * typed text with the picked font and fill through textBitmap and hands it to loadText. Save draws
 * the frame and the pictures into one bitmap, writes a PNG, opens the share screen and finishes.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrolin.select.PhotoSortrView;
import com.renrolin.select.UtillValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * The frame editor: the frame from Const.add_frame with a PhotoSortrView over it, where photos
 * from the gallery (cropped first) and text are moved, pinched and turned; Save writes the
 * picture as PNG under "Square Frame" and opens the share screen.
 */
public class ThirdActivity extends Activity implements View.OnClickListener {

    /**
     * The two request codes tell onActivityResult whether a gallery pick or a crop has returned.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_CROP_IMAGE = 2;
    /**
     * The file name is fixed, so each pick overwrites the one before.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_frame_photo.jpg";
    /** removeImages1 maps picture indices 0..2 to the three border containers, so three photos. */
    public static final int MAX_IMAGES = 2;

    /**
     * Indexed by the position tapped in grid_font, in the same order FontStyleAdapter shows them.
     */
    public String[] fontPaths = {"fonts/URWGothic-Book.otf", "fonts/NimbusSans-Bold.otf", "fonts/C059-Italic.otf"};
    /**
     * The gradient and pattern ids are indexed by the position tapped in their grids.
     */
    public int[] gradients = {R.drawable.text_gradient_1, R.drawable.text_gradient_2, R.drawable.text_gradient_3, R.drawable.text_gradient_4};
    public int[] patterns = {R.drawable.text_pattern_1, R.drawable.text_pattern_2, R.drawable.text_pattern_3};

    public FrameLayout fl_main;
    public RelativeLayout rl_edit;
    public ImageView img_frame;
    public PhotoSortrView photoSortrView;
    public File tempFile;
    public String imagename;

    /** The text style picked in the add-text dialog: a font, and a gradient or a pattern fill. */
    public Typeface textTypeface = Typeface.DEFAULT;
    /**
     * Read according to textFillIsPattern: a gradient drawable stretched over the text, or a
     * pattern tile repeated across it.
     */
    public int textFillId = R.drawable.text_gradient_1;
    public boolean textFillIsPattern = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);

        tempFile = new File(getCacheDir(), TEMP_PHOTO_FILE_NAME);

        fl_main = findViewById(R.id.fl_main);
        rl_edit = findViewById(R.id.rl_edit);
        img_frame = findViewById(R.id.img_frame);
        img_frame.setImageBitmap(Const.add_frame);

        // The outline left by an earlier editor would otherwise show before any picture is added.
        UtillValue.width1 = 0;
        UtillValue.height1 = 0;
        // displayWidth and displayHeight are filled in later by sizeEditArea.
        photoSortrView = new PhotoSortrView(this, null, (RelativeLayout) findViewById(R.id.rl_border),
                (RelativeLayout) findViewById(R.id.rl_border1), (RelativeLayout) findViewById(R.id.rl_border2), MAX_IMAGES);
        // Over the frame, under the border containers.
        rl_edit.addView(photoSortrView, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The runnable runs after fl_main is laid out; called directly in onCreate, getWidth and
        // getHeight would still be 0.
        fl_main.post(new Runnable() {
            @Override
            public void run() {
                sizeEditArea();
            }
        });

        findViewById(R.id.txt_back).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_add_photo).setOnClickListener(this);
        findViewById(R.id.txt_add_text).setOnClickListener(this);
    }

    /**
     * The edit area is as large as fits, in the frame's own shape. New pictures are centred in it.
     */
    public final void sizeEditArea() {
        // Example: an 800 x 1200 frame (aspect 1.5) in a 1080 x 1400 area gives height 1620, which
        // is too tall, so height 1400 and width round(1400 / 1.5) = 933.
        float aspect = (float) Const.add_frame.getHeight() / Const.add_frame.getWidth();
        int width = fl_main.getWidth();
        int height = Math.round(width * aspect);
        if (height > fl_main.getHeight()) {
            height = fl_main.getHeight();
            width = Math.round(height / aspect);
        }
        // The existing LayoutParams are changed in place, so requestLayout is needed for the new
        // size to take effect.
        rl_edit.getLayoutParams().width = width;
        rl_edit.getLayoutParams().height = height;
        rl_edit.requestLayout();
        photoSortrView.displayWidth = width;
        photoSortrView.displayHeight = height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            case R.id.txt_save:
                saveImage();
                break;
            case R.id.txt_add_photo:
                // The result is a content URI, read through the ContentResolver in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CODE_GALLERY);
                break;
            case R.id.txt_add_text:
                textDialog();
                break;
        }
    }

    public final void startCropActivity() {
        Intent intent = new Intent(this, CropImageActivity.class);
        // The crop screen receives the temp file's path and returns its result path under the same
        // extra key.
        intent.putExtra(CropImageActivity.IMAGE_PATH, tempFile.getPath());
        intent.putExtra("select_type", "Gallery");
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop leaves the editor unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // The picked photo is copied to tempFile, which the crop screen overwrites.
                try {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    // Both streams are closed before the crop starts, so the file is complete when
                    // the crop screen reads it.
                    TapToStartActivity.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropActivity();
                } catch (Exception e) {
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // decodeFile returns null when the file can't be decoded, and then nothing is
                // added.
                Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra(CropImageActivity.IMAGE_PATH));
                if (bitmap != null) {
                    photoSortrView.loadImages1(this, new BitmapDrawable(getResources(), bitmap));
                }
                break;
        }
    }

    /** Text, font and fill; Done puts the text in as a picture when something was typed. */
    public final void textDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_text);
        final EditText et_text = dialog.findViewById(R.id.et_text);
        // The style fields live on the activity, so the dialog opens with the last chosen typeface
        // and fill.
        et_text.setTypeface(textTypeface);

        GridView grid_font = dialog.findViewById(R.id.grid_font);
        grid_font.setAdapter(new FontStyleAdapter(this, fontPaths));
        grid_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textTypeface = Typeface.createFromAsset(getAssets(), fontPaths[position]);
                et_text.setTypeface(textTypeface);
            }
        });

        GridView grid_gradient = dialog.findViewById(R.id.grid_gradient);
        grid_gradient.setAdapter(new GradientAdapter(this, gradients));
        grid_gradient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textFillId = gradients[position];
                // A gradient and a pattern exclude each other, and the last tap wins.
                textFillIsPattern = false;
            }
        });

        GridView grid_pattern = dialog.findViewById(R.id.grid_pattern);
        grid_pattern.setAdapter(new PatternAdapter(this, patterns));
        grid_pattern.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textFillId = patterns[position];
                textFillIsPattern = true;
            }
        });

        dialog.findViewById(R.id.txt_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim, text made only of spaces adds nothing.
                String text = et_text.getText().toString().trim();
                if (text.length() > 0) {
                    photoSortrView.loadText(ThirdActivity.this, new BitmapDrawable(getResources(), textBitmap(text)));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The text in the picked font, filled with the gradient stretched over it or the pattern tiled
     * across it, on a transparent bitmap just large enough.
     */
    public final Bitmap textBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(textTypeface);
        // 40 dp text; width and height each get 8 px of padding, 4 on every side.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text)) + 8;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 8;

        if (textFillIsPattern) {
            Bitmap tile = BitmapFactory.decodeResource(getResources(), textFillId);
            // REPEAT tiles the pattern from the bitmap's origin across the whole text.
            paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            // The gradient is drawn once into a bitmap the size of the text box, and CLAMP then
            // maps it exactly over that box.
            Bitmap fill = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Drawable gradient = getResources().getDrawable(textFillId);
            gradient.setBounds(0, 0, width, height);
            gradient.draw(new Canvas(fill));
            paint.setShader(new BitmapShader(fill, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The ascent is negative, so the baseline at 4 - ascent puts the top of the text 4 px
        // down; with ascent -37 and descent 10 the bitmap is 55 px high and the baseline is at 41.
        new Canvas(bitmap).drawText(text, 4, 4 - metrics.ascent, paint);
        return bitmap;
    }

    /** The frame and the pictures over it (not their borders), as "<date>_Image.png". */
    public final void saveImage() {
        // The output has rl_edit's on-screen pixel size. The white fill makes transparent areas
        // come out white in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(rl_edit.getWidth(), rl_edit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The frame is drawn first, so the pictures lie over it; the border containers are
        // separate views and are not drawn.
        img_frame.draw(canvas);
        photoSortrView.draw(canvas);

        // The name is made of the time to the second plus "_Image", and the share screen receives
        // it as "name".
        imagename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_Image";
        File file = new File(Methods.getDirectory("Square Frame"), imagename + ".png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(ThirdActivity.this, Share_Frame_Activity.class);
        intent.putExtra("name", imagename + ".png");
        intent.putExtra("All_Frame_Type", "Square_Frame");
        // CLEAR_TOP together with finish leaves the share screen in place of this editor.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
