/*
 * Runs an editor screen where a base photo taken from Const.img can be scaled, rotated, moved and
 * faded by touch gestures or mirrored by a click. Bitmap stickers fetched over the network are
 * laid on top, and the composed layout is saved as a PNG. Touches on the photo feed four gesture
 * detectors that update the shared fields scalefactor, angle, centerX, centerY and alpha, and one
 * Matrix is rebuilt from those fields on every event. Sticker data arrives through a Volley POST
 * started from StickerLoadTask; it is cached in MyStickerAll and filtered by category into
 * MyStickerlistFilter before showStickers binds a list to the grid in the bottom sheet. Saving
 * draws saveLayout into a bitmap, writes it in LoadData's background step, and hands the file name
 * to the share screen through the imagename field. New photos from the gallery or camera are
 * written to tempFile and passed to the crop screen.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MyStickersAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * Also serves as the click listener of each category row in the sticker sheet, dispatched by view
 * id in onClick; its own onTouch only clears sticker editing.
 */
public class Advance_PhotoEditorActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult handles the gallery and
     * camera codes, and the crop code matches no case there.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * File a picked or captured photo is written to before cropping; onCreate chooses it, and a
     * camera result repoints it to the captured file.
     */
    public File tempFile;
    public boolean finishOnBack = false;
    public Animation click;
    /**
     * Sticker currently in edit mode, or null before the first sticker is added;
     * setSelectedSticker and the sticker's onEdit callback take the previous one out of edit mode
     * before editing the new one.
     */
    public StickerView selectedSticker;
    public RelativeLayout canvasLayout, drawArea, saveLayout;
    public ImageView iv_back, moreButton, galleryButton, bgsbtn, saveButton;
    /**
     * Static field, so every instance of this screen writes the same reference; onCreate reassigns
     * it and onResume fills it.
     */
    public static ImageView iv_effect_img;
    /**
     * Opacity applied to the base photo, kept between 0 and 255 by ShoveListener.
     */
    public int alpha = 255;
    public ProgressDialog progressDialog;
    public String imagename;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public TextView cancelText;
    public RecyclerView mRecyclerViewSticker;
    /**
     * Intrinsic size of the drawable made from Const.img, read once in onCreate and used to find
     * the image centre for the matrix.
     */
    public int imageWidth, imageHeight;
    public LinearLayoutManager layoutManager;
    public LinearLayout lin_st;

    /**
     * Transform state shared by the gesture listeners and MatrixTouchListener: centerX and centerY
     * are where the image centre is placed, angle is in degrees, and scalefactor multiplies the
     * intrinsic size.
     */
    public float centerX = 0;
    public float centerY = 0;
    public Matrix matrix = new Matrix();
    public float angle = 0;
    public float scalefactor = 1;
    public ScaleGestureDetector detectorscale;
    public RotateGestureDetector detectorrotate;
    public MoveGestureDetector detectormove;
    public ShoveGestureDetector detectorshove;
    /**
     * Category sent with the next sticker request. The value "List" marks a load started from the
     * more button, whose response is shown filtered to Birthday items.
     */
    public String TypeLoad="List";

    /**
     * Sent as the imagetype form field of every sticker request.
     */
    public String imagetype="sticker";
    public MyStickersAdapter stickersAdapter;

    /**
     * Cache of the last sticker response. While it is empty, each more-button or category tap
     * starts a new request instead of filtering.
     */
    public ArrayList<ImageDetails> MyStickerAll = new ArrayList<>();
    /**
     * Items of one category copied out of MyStickerAll; the copies carry id, title and both URLs
     * but no category.
     */
    public ArrayList<ImageDetails> MyStickerlistFilter = new ArrayList<>();
    /**
     * Value of the "success" field of the last parsed response; only 1 lets its items into the
     * cache.
     */
    public int successCode=0;
    /**
     * Created on the first request and reused after that; onDestroy stops it.
     */
    public RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_sticker_bottom);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Display display = getWindowManager().getDefaultDisplay();
        // The display centre becomes the initial centre of the base photo. Example: a 1080x1920
        // display gives centerX 540 and centerY 960.
        centerX = display.getWidth() / 2.0f;
        centerY = display.getHeight() / 2.0f;

        // Binding the sheet here leaves it hidden from the start, before any button can open it.
        bindCategory_Stickers();

        iv_effect_img = (ImageView) findViewById(R.id.iv_effect_img);
        drawArea = (RelativeLayout) findViewById(R.id.relAllDraw);
        saveLayout = (RelativeLayout) findViewById(R.id.rlsave);
        canvasLayout = (RelativeLayout) findViewById(R.id.canvasView);
        iv_back = (ImageView) findViewById(R.id.iv_back_img);
        saveButton = (ImageView) findViewById(R.id.ivsave);
        galleryButton = (ImageView) findViewById(R.id.ivGallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog();
            }
        });
        // Const.img must already hold a bitmap, because the drawable is read on the next lines for
        // its intrinsic size.
        iv_back.setImageBitmap(Const.img);
        Drawable drawable = iv_back.getDrawable();
        imageHeight = drawable.getIntrinsicHeight();
        imageWidth = drawable.getIntrinsicWidth();
        // Places the photo centred on the display with no rotation. Example: an 800x600 image at
        // scalefactor 1 gives x 400 and y 300, so on a 1080x1920 display the translation is (140,
        // 660) and the image centre lands at (540, 960).
        float dwidth = (imageWidth * scalefactor);
        float dheight = (imageHeight * scalefactor);
        float x = dwidth / 2;
        float y = dheight / 2;
        matrix.postScale(scalefactor, scalefactor);
        matrix.postRotate(angle, x, y);
        matrix.postTranslate(centerX - x, centerY - y);
        iv_back.setImageMatrix(matrix);
        // The four detectors report to the listener classes below, which only change the shared
        // fields; MatrixTouchListener turns those fields into the matrix.
        detectorscale = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        detectorrotate = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        detectormove = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        detectorshove = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
        iv_back.setOnTouchListener(new MatrixTouchListener());

        moreButton = (ImageView) findViewById(R.id.ivmore);
        bgsbtn = (ImageView) findViewById(R.id.ivbgs);
        // click effect
        click = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales to 90% about the view centre. With 3 reverse repeats it plays four 150 ms legs,
        // 600 ms in all, and ends back at full size.
        click.setDuration(150);
        click.setInterpolator(new LinearInterpolator());
        click.setRepeatCount(3);
        click.setRepeatMode(Animation.REVERSE);
        // choose where the temp photo file is kept
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        else
            tempFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);


        // Tapping the empty drawing area takes the selected sticker out of edit mode. Returning
        // true consumes the touch so the rest of that gesture is delivered here too.
        drawArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                return true;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is cleared first so the sticker is drawn out of edit mode when
                // LoadData captures the layout.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                new LoadData().execute();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                // Stored in the field here, which getBottomSheet and onBackPressed read;
                // bindCategory_Stickers only used a local of the same name.
                bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet1));
                // When the sheet is already expanded, the tap does nothing.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                } else {
                    BottomSheetBehavior.from(findViewById(R.id.bottom_sheet1)).setState(BottomSheetBehavior.STATE_EXPANDED);
                    // With an empty cache this fetches with category "List", and the response
                    // handler then shows the Birthday items. Otherwise the Birthday list is
                    // rebuilt from the cache without a request.
                    if (MyStickerAll.size() == 0) {
                        TypeLoad="List";
                        new Advance_PhotoEditorActivity.StickerLoadTask().execute();
                    } else {
                        if (MyStickerlistFilter.size() > 0)
                            MyStickerlistFilter.clear();
                        for (int i = 0; i < MyStickerAll.size(); i++) {
                            // The match ignores case, so a category of "birthday" or "BIRTHDAY"
                            // counts too.
                            if (MyStickerAll.get(i).getCategory().equalsIgnoreCase("Birthday")) {
                                String id = MyStickerAll.get(i).getId();
                                String title = MyStickerAll.get(i).getImgTitle();
                                String imgthumb = MyStickerAll.get(i).getThumbUrl();
                                String imgfull = MyStickerAll.get(i).getImgUrl();
                                ImageDetails obj = new ImageDetails();
                                obj.setId(id);
                                obj.setImgTitle(title);
                                obj.setThumbUrl(imgthumb);
                                obj.setImgUrl(imgfull);
                                MyStickerlistFilter.add(obj);
                            }
                        }
                        // showStickers shuffles MyStickerlistFilter in place, so each opening
                        // shows a new order.
                        showStickers(MyStickerlistFilter);
                    }
                }
            }
        });
        // Const.cropimg is cleared each time this screen is created.
        Const.cropimg = null;
    }

    public void bindCategory_Stickers() {
        mRecyclerViewSticker = (RecyclerView) findViewById(R.id.mRecyclerViewSticker);
        // Two spans with horizontal orientation lay the stickers out as two rows that scroll
        // sideways.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewSticker.setLayoutManager(layoutManager);

        cancelText = (TextView) findViewById(R.id.tvCancel1);
        // Local variable: the field of the same name stays null until the more button or a back
        // press sets it.
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet1));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetBehavior.from(findViewById(R.id.bottom_sheet1)).setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        lin_st = (LinearLayout) findViewById(R.id.lin_mainstickers);
        // Only direct LinearLayout children get this activity as their click listener. onClick
        // tells them apart by id, and a child whose id has no case there does nothing.
        for (int i = 0; i < lin_st.getChildCount(); i++) {
            View child = lin_st.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setOnClickListener(this);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        return false;
    }


    /**
     * Static accessors that take the activity explicitly; each setter returns the value it stored.
     */
    public static BottomSheetBehavior getBottomSheet(Advance_PhotoEditorActivity activity) {
        return activity.bottomSheetBehavior;
    }

    public static BottomSheetBehavior setBottomSheet(Advance_PhotoEditorActivity activity, BottomSheetBehavior bottomSheetBehavior) {
        activity.bottomSheetBehavior = bottomSheetBehavior;
        return bottomSheetBehavior;
    }

    public static ProgressDialog getProgressDialog(Advance_PhotoEditorActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(Advance_PhotoEditorActivity activity, ProgressDialog progressDialog) {
        activity.progressDialog = progressDialog;
        return progressDialog;
    }

    /**
     * Delegates to saveBitmap, so it also sets imagename as a side effect.
     */
    public static String saveActivityBitmap(Advance_PhotoEditorActivity activity, Bitmap bitmap) {
        return activity.saveBitmap(bitmap);
    }

    public static String getImageName(Advance_PhotoEditorActivity activity) {
        return activity.imagename;
    }

    public static void addStickerFromActivity(Advance_PhotoEditorActivity activity, Bitmap bitmap) {
        activity.addSticker(bitmap);
    }


    /**
     * Each call stacks one more full-size StickerView above the earlier ones and selects it. The
     * listener routes deletion and selection back to this activity.
     */
    public final void addSticker(Bitmap bitmap) {
        final StickerView addsticker = new StickerView(this);
        addsticker.setBitmap(bitmap);
        addsticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView view) {
            }

            @Override
            public void onDeleteClick() {
                canvasLayout.removeView(addsticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // selectedSticker is non-null here because addSticker selects each new sticker
                // before any callback can run. The old selection leaves edit mode before the
                // tapped one enters it.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }
        });
        // FILL_PARENT has the same value as MATCH_PARENT, so the sticker view covers the whole
        // canvasLayout.
        canvasLayout.addView(addsticker, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        setSelectedSticker(addsticker);
    }

    /**
     * The file name follows yyyyMMdd_HHmmss plus "_Image". Two saves in the same second share a
     * name, and the second write replaces the first file. The name is returned without ".png", and
     * the caller adds the extension. When the file cannot be written, imagename and the result are
     * null.
     */
    public final String saveBitmap(Bitmap bitmap) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date now = new Date();
        imagename = dateFormat.format(now) + "_Image";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG ignores the quality value 100, and the whole image is encoded in memory before the
        // file is opened.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        // If the folder from Methods.getDirectory is missing, createNewFile throws IOException and
        // the catch below clears imagename.
        File folder = new File(Methods.getDirectory("Advance Frame"));
        File f = new File(folder, imagename + ".png");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            imagename = null;
        }

        return imagename;
    }

    public final void setSelectedSticker(StickerView sticker) {
        // Precondition: sticker is non-null, since it is used right after. The old selection
        // leaves edit mode before the new one enters it.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Example: a 2500-byte stream takes reads of
     * 1024, 1024 and 452 bytes. Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public final void startCropActivity() {
        // CropImageActivity receives the path of tempFile, and its result comes back to
        // onActivityResult under REQUEST_CODE_CROP_IMAGE.
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("select_type", "Image_Editor");
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    public final void photoDialog() {

        final Dialog dialog = new Dialog(Advance_PhotoEditorActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If the dialog has no window, nothing is shown and no option can be chosen.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            View inflate = getLayoutInflater().inflate(R.layout.dialog_upload_photo, null);
            ImageView close = inflate.findViewById(R.id.img_dialog_close);
            LinearLayout lin_gallery = inflate.findViewById(R.id.lin_gallery);
            LinearLayout lin_camera = inflate.findViewById(R.id.lin_camera);
            dialog.setContentView(inflate);
            dialog.show();
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            lin_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The pick returns a content URI in the result data, which onActivityResult
                    // reads.
                    Intent i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(i, REQUEST_CODE_GALLERY);
                }
            });

            lin_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No output file is given, so the camera returns only a small bitmap in the
                    // result extras, which onActivityResult writes to a file.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Cancelled or failed results are ignored. Any other request code, including
        // REQUEST_CODE_CROP_IMAGE, matches no case below and is ignored here.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                // The picked image is copied into tempFile before cropping. Both streams are closed
                // either way; on any exception crop is not started and a toast says so.
                try (InputStream inputStream = getContentResolver()
                            .openInputStream(imageReturnedIntent.getData());
                     FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                    copyStream(inputStream, fileOutputStream);
                    startCropActivity();
                } catch (Exception e) {
                    Toast.makeText(this, "Image could not be loaded!", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_CAMERA:
                // The thumbnail is written as JPEG at quality 90 to a millisecond-named file on
                // external storage. tempFile is then repointed to that file, so later gallery
                // picks overwrite it. If the write fails, a toast says so and crop is not started.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                Bitmap thumbnail = (Bitmap) imageReturnedIntent.getExtras().get("data");
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                File cameraFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                FileOutputStream fo;
                try {
                    cameraFile.createNewFile();
                    fo = new FileOutputStream(cameraFile);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image could not be loaded!", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image could not be loaded!", Toast.LENGTH_SHORT).show();
                    return;
                }

                tempFile = cameraFile;

                startCropActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded sticker sheet; only a back press with the sheet not
        // expanded leaves the screen.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet1));
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior.from(findViewById(R.id.bottom_sheet1)).setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            // Resets the shared Const flags and background bitmap before closing.
            Const.viewstop = true;
            Const.stop = true;
            Const.add_background = null;
            if (finishOnBack) {
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Layout click handler: clears the backgrounds of the two buttons and the shared background,
     * then closes without the sheet check that onBackPressed makes.
     */
    public void BackPressed(View v) {
        bgsbtn.setBackgroundResource(0);
        moreButton.setBackgroundResource(0);
        Const.add_background = null;
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismisses a save dialog that is still showing and nulls the field, which
        // LoadData.onPostExecute checks. Stopping the queue cancels pending sticker requests.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so whatever bitmap Const.add_background holds at that moment
        // replaces the effect image. Null falls back to the default drawable, with a loading GIF
        // as thumbnail and an icon on error.
        Bitmap findbmp = Const.add_background;
        if (findbmp == null) {
            Glide.with(Advance_PhotoEditorActivity.this).load(R.drawable.bgd).error(R.drawable.icon128).thumbnail(Glide.with(Advance_PhotoEditorActivity.this).load(R.drawable.ic_loading_gif)).into(iv_effect_img);
        } else {
            iv_effect_img.setImageBitmap(findbmp);
        }
    }

    /**
     * Shows the save dialog and captures the picture on the main thread, writes the PNG off it,
     * then, once written, opens the share screen with "<name>.png" and closes this screen.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {
        /**
         * Captured in onPreExecute and read by doInBackground.
         */
        public Bitmap savebitmap;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so onDestroy can dismiss it if the screen closes during
            // the save.
            progressDialog = createSaveDailog(Advance_PhotoEditorActivity.this);
            progressDialog.show();
            savebitmap = loadBitmapFromView();
        }

        @Override
        public Void doInBackground(Void... params) {


            // Writes the PNG and sets imagename. onPostExecute runs only after this returns, so it
            // reads the final name or null.
            saveActivityBitmap(Advance_PhotoEditorActivity.this, savebitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onDestroy has already dismissed and dropped the dialog if the screen went meanwhile.
            if (progressDialog != null)
                progressDialog.dismiss();
            // A picture that could not be written leaves the editor open as it is.
            if (getImageName(Advance_PhotoEditorActivity.this) == null) {
                Toast.makeText(Advance_PhotoEditorActivity.this, "Image could not be saved!", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(Advance_PhotoEditorActivity.this, "Image saved to gallery!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Advance_PhotoEditorActivity.this, Share_Frame_Activity.class);
            // The share screen gets the file name with the ".png" that saveBitmap leaves off.
            intent.putExtra("name", getImageName(Advance_PhotoEditorActivity.this) + ".png");
            intent.putExtra("All_Frame_Type", "Advance_Frame");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The shared background is cleared before closing, so the next editor starts with the
            // default.
            Const.add_background = null;
            finish();
        }


    }

    public ProgressDialog createSaveDailog(Context context) {
        // A BadTokenException from show is caught and ignored, so a dialog object is still
        // returned when its window cannot be shown. The content view and message are set on it
        // after that attempt.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {

        }
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.save_progressdialog);
        progressDialog.setMessage("Saving Picture...");
        return progressDialog;
    }

    public void bgs_onclick(View v) {

        // Opens MybgActivity. CLEAR_TOP reuses an instance already in the task and closes the
        // screens above it.
        Intent intent = new Intent(Advance_PhotoEditorActivity.this, MybgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * If saveLayout has not been measured yet, this measures it and lays it out at the origin
     * before drawing. Otherwise it draws at its current size. ARGB_8888 takes 4 bytes per pixel,
     * so 1080x1080 needs about 4.7 MB. Out of memory, it draws at a quarter of the width and height.
     */
    public Bitmap loadBitmapFromView() {
        Bitmap b;
        if (saveLayout.getMeasuredHeight() <= 0) {
            saveLayout.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            try {
                b = Bitmap.createBitmap(saveLayout.getMeasuredWidth(),
                        saveLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                b = Bitmap.createBitmap(saveLayout.getMeasuredWidth() / 4,
                        saveLayout.getMeasuredHeight() / 4, Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(b);
            // Scales drawing to the bitmap size: normally 1, and 0.25 after the fallback. Example:
            // for a width of 1080 the fallback bitmap is 270 wide, and 270 / 1080 gives 0.25, so
            // the whole layout still fits.
            c.scale((float) b.getWidth() / saveLayout.getMeasuredWidth(), (float) b.getHeight() / saveLayout.getMeasuredHeight());
            saveLayout.layout(0, 0, saveLayout.getMeasuredWidth(),
                    saveLayout.getMeasuredHeight());
            saveLayout.draw(c);
        } else {
            try {
                b = Bitmap.createBitmap(saveLayout.getWidth(),
                        saveLayout.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                b = Bitmap.createBitmap(saveLayout.getWidth() / 4,
                        saveLayout.getHeight() / 4, Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(b);
            c.scale((float) b.getWidth() / saveLayout.getWidth(), (float) b.getHeight() / saveLayout.getHeight());
            // Laying out at its current bounds draws the layout where it already is.
            saveLayout.layout(saveLayout.getLeft(),
                    saveLayout.getTop(), saveLayout.getRight(),
                    saveLayout.getBottom());
            saveLayout.draw(c);
        }
        return b;
    }

    @Override
    public void onClick(View view) {
        // Each category row filters the cache when it is filled. While the cache is empty, the row
        // starts a request instead, and since TypeLoad is then not "List", the response is shown
        // as a whole without filtering.
        switch (view.getId()) {

            case R.id.lin_stbirthday:
                if (MyStickerAll.size() == 0) {
                    TypeLoad="Birthday";
                    new Advance_PhotoEditorActivity.StickerLoadTask().execute();
                } else {
                    if (MyStickerlistFilter.size() > 0)
                        MyStickerlistFilter.clear();
                    for (int i = 0; i < MyStickerAll.size(); i++) {
                        if (MyStickerAll.get(i).getCategory().equalsIgnoreCase("Birthday")) {
                            String id = MyStickerAll.get(i).getId();
                            String title = MyStickerAll.get(i).getImgTitle();
                            String imgthumb = MyStickerAll.get(i).getThumbUrl();
                            String imgfull = MyStickerAll.get(i).getImgUrl();
                            ImageDetails obj = new ImageDetails();
                            obj.setId(id);
                            obj.setImgTitle(title);
                            obj.setThumbUrl(imgthumb);
                            obj.setImgUrl(imgfull);
                            MyStickerlistFilter.add(obj);
                        }
                    }
                    showStickers(MyStickerlistFilter);
                }
                break;
            // Same as the Birthday case, matching "Sticker" while ignoring case.
            case R.id.lin_ststicker:
                if (MyStickerAll.size() == 0) {
                    TypeLoad="Sticker";
                    new Advance_PhotoEditorActivity.StickerLoadTask().execute();
                } else {
                    if (MyStickerlistFilter.size() > 0)
                        MyStickerlistFilter.clear();
                    for (int i = 0; i < MyStickerAll.size(); i++) {
                        if (MyStickerAll.get(i).getCategory().equalsIgnoreCase("Sticker")) {
                            String id = MyStickerAll.get(i).getId();
                            String title = MyStickerAll.get(i).getImgTitle();
                            String imgthumb = MyStickerAll.get(i).getThumbUrl();
                            String imgfull = MyStickerAll.get(i).getImgUrl();
                            ImageDetails obj = new ImageDetails();
                            obj.setId(id);
                            obj.setImgTitle(title);
                            obj.setThumbUrl(imgthumb);
                            obj.setImgUrl(imgfull);
                            MyStickerlistFilter.add(obj);
                        }
                    }
                    showStickers(MyStickerlistFilter);
                }

                break;
            // Same as the Birthday case, matching "Love" while ignoring case.
            case R.id.lin_stlove:
                if (MyStickerAll.size() == 0) {
                    TypeLoad="Love";
                    new Advance_PhotoEditorActivity.StickerLoadTask().execute();
                } else {
                    if (MyStickerlistFilter.size() > 0)
                        MyStickerlistFilter.clear();
                    for (int i = 0; i < MyStickerAll.size(); i++) {
                        if (MyStickerAll.get(i).getCategory().equalsIgnoreCase("Love")) {
                            String id = MyStickerAll.get(i).getId();
                            String title = MyStickerAll.get(i).getImgTitle();
                            String imgthumb = MyStickerAll.get(i).getThumbUrl();
                            String imgfull = MyStickerAll.get(i).getImgUrl();
                            ImageDetails obj = new ImageDetails();
                            obj.setId(id);
                            obj.setImgTitle(title);
                            obj.setThumbUrl(imgthumb);
                            obj.setImgUrl(imgfull);
                            MyStickerlistFilter.add(obj);
                        }
                    }
                    showStickers(MyStickerlistFilter);
                }
                break;
            // Same as the Birthday case, matching "Emoji" while ignoring case.
            case R.id.lin_stemoji:
                if (MyStickerAll.size() == 0) {
                    TypeLoad="Emoji";
                    new Advance_PhotoEditorActivity.StickerLoadTask().execute();
                } else {
                    if (MyStickerlistFilter.size() > 0)
                        MyStickerlistFilter.clear();
                    for (int i = 0; i < MyStickerAll.size(); i++) {
                        if (MyStickerAll.get(i).getCategory().equalsIgnoreCase("Emoji")) {
                            String id = MyStickerAll.get(i).getId();
                            String title = MyStickerAll.get(i).getImgTitle();
                            String imgthumb = MyStickerAll.get(i).getThumbUrl();
                            String imgfull = MyStickerAll.get(i).getImgUrl();
                            ImageDetails obj = new ImageDetails();
                            obj.setId(id);
                            obj.setImgTitle(title);
                            obj.setThumbUrl(imgthumb);
                            obj.setImgUrl(imgfull);
                            MyStickerlistFilter.add(obj);
                        }
                    }
                    showStickers(MyStickerlistFilter);
                }
                break;

        }

    }

    /**
     * Mirrors the base photo left to right by drawing it through a (-1, 1) scale into a new bitmap
     * of the same size, with filtering on; a second call restores the original. The gesture matrix
     * and the stored intrinsic size stay valid because the width and height do not change. The
     * cast needs a BitmapDrawable, which setImageBitmap provides in onCreate and here.
     */
    public void onClickFaceFlip(View v) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);

        Bitmap bMap = ((BitmapDrawable) iv_back.getDrawable()).getBitmap();
        Bitmap bMapFlipped = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
        iv_back.setImageBitmap(bMapFlipped);
    }

    /**
     * doInBackground only queues the Volley request and returns at once. The response is handled
     * later by Volley's listener on the main thread, so onPostExecute does not mean the stickers
     * have arrived.
     */
    public class StickerLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            stickersloadService_Stickers(getApplicationContext(),TypeLoad);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    /**
     * Shuffles the given list in place, so MyStickerAll or MyStickerlistFilter itself is
     * reordered, then builds a new adapter over it.
     */
    public void showStickers(ArrayList<ImageDetails> stickers) {
        Collections.shuffle(stickers);
        stickersAdapter = new MyStickersAdapter(Advance_PhotoEditorActivity.this, stickers, new MyStickersAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {

                // position indexes the shuffled list. Glide loads the full-size URL as a bitmap,
                // and the loaded bitmap becomes a new selected sticker.
                Glide.with(Advance_PhotoEditorActivity.this).asBitmap().load(stickers.get(position).getImgUrl())
                        .into(new CustomTarget<Bitmap>() {
                                  @Override
                                  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                      Advance_PhotoEditorActivity.addStickerFromActivity(Advance_PhotoEditorActivity.this, resource);
                                  }

                                  @Override
                                  public void onLoadCleared(@Nullable Drawable placeholder) {
                                  }
                              }

                        );
            }
        });
        mRecyclerViewSticker.setAdapter(stickersAdapter);
    }


    /**
     * This POSTs the category and imagetype to the URL returned by the native method. Every call
     * uses the one RequestQueue, which onDestroy stops. The error listener does nothing, so a
     * failed request leaves the lists unchanged and shows nothing.
     */
    public void stickersloadService_Stickers(final Context context, final String category) {

        // Created on the first call only, with the context passed in.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromGetstickers(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the reply is not JSON or has no numeric "success", the JSONException
                    // skips the clearing below, so the cache keeps its old items.
                    successCode = jsonObject.getInt("success");

                    // The cache is cleared before the success check, so a reply with any other
                    // success value leaves it empty and later taps request again.
                    if (MyStickerAll.size() > 0)
                        MyStickerAll.clear();
                    if (successCode == 1) {
                        try {
                            // The inner catch swallows errors. A missing "data" array adds
                            // nothing. An entry that is not an object yields a null child, which
                            // ends the loop but keeps the items read before it.
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject child = dataArray.optJSONObject(i);
                                // optString gives an empty string for a missing key, so the
                                // category compared later is never null for these items.
                                String id = child.optString("imgid");
                                String title = child.optString("imgtitle");
                                String imgthumb = child.optString("thumburl");
                                String imgfull = child.optString("fullurl");
                                String category = child.optString("category");
                                ImageDetails obj = new ImageDetails();
                                obj.setId(id);
                                obj.setImgTitle(title);
                                obj.setThumbUrl(imgthumb);
                                obj.setImgUrl(imgfull);
                                obj.setCategory(category);
                                MyStickerAll.add(obj);
                            }
                        } catch (Exception e) {
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // MyStickerlistFilter is rebuilt from the Birthday items, so a second response
                // does not add them twice.
                if (MyStickerlistFilter.size() > 0)
                    MyStickerlistFilter.clear();
                for (int i = 0; i < MyStickerAll.size(); i++) {
                    if (MyStickerAll.get(i).getCategory().equalsIgnoreCase("Birthday")) {
                        String id = MyStickerAll.get(i).getId();
                        String title = MyStickerAll.get(i).getImgTitle();
                        String imgthumb = MyStickerAll.get(i).getThumbUrl();
                        String imgfull = MyStickerAll.get(i).getImgUrl();
                        ImageDetails obj = new ImageDetails();
                        obj.setId(id);
                        obj.setImgTitle(title);
                        obj.setThumbUrl(imgthumb);
                        obj.setImgUrl(imgfull);
                        MyStickerlistFilter.add(obj);
                    }
                }

                // A load started from the more button shows the Birthday subset; any other
                // TypeLoad shows the whole cache as returned.
                if (TypeLoad.equalsIgnoreCase("List")){
                    showStickers(MyStickerlistFilter);
                }else {
                    showStickers(MyStickerAll);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", category);
                params.put("imagetype", imagetype);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Implemented in native code, and its result is used as the request URL. The native library
     * must be loaded before the first call.
     */
    public native String stringFromGetstickers();


    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale builds up across gestures but stays between 0.1 and 10. Example: 8 times a
            // detector factor of 1.5 gives 12, which is clamped to 10.
            scalefactor *= detector.getScaleFactor();
            scalefactor = Math.max(0.1f, Math.min(scalefactor, 10.0f));
            return true;
        }
    }

    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {

        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            // Adds the shove delta in pixels and clamps to 0..255. Example: alpha 250 plus a delta
            // of 10 gives 260, which becomes 255.
            alpha = (int) (alpha + detector.getShovePixelsDelta());
            if (alpha > 255)
                alpha = 255;
            else if (alpha < 0)
                alpha = 0;
            return true;
        }
    }

    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Subtracts the detector's delta, so angle builds up across gestures; it is not
            // wrapped to a 0-360 range.
            angle -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Focus movement shifts the image centre by the same number of pixels.
            centerX += d.x;
            centerY += d.y;
            return true;
        }
    }

    public class MatrixTouchListener implements View.OnTouchListener {

        @Override

        public boolean onTouch(View v, MotionEvent event) {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            // All four detectors see every event, so each can update its field from the same
            // touch.
            detectorscale.onTouchEvent(event);
            detectorrotate.onTouchEvent(event);
            detectormove.onTouchEvent(event);
            detectorshove.onTouchEvent(event);
            float dwidth = (imageWidth * scalefactor);
            float dheight = (imageHeight * scalefactor);
            float x = dwidth / 2;
            float y = dheight / 2;
            // The matrix is rebuilt from scratch on each event and holds no state of its own.
            // Scaling first and then rotating about half the scaled size keeps rotation centred on
            // the image. Example: an 800x600 image at scalefactor 2 gives x 800 and y 600, so with
            // centre (540, 960) the translation is (-260, 360).
            matrix.reset();
            matrix.postScale(scalefactor, scalefactor);
            matrix.postRotate(angle, x, y);
            matrix.postTranslate(centerX - x, centerY - y);
            iv_back.setImageMatrix(matrix);
            iv_back.setImageAlpha(alpha);
            // Returning true keeps the later events of the gesture coming to this listener.
            return true;
        }
    }
}
