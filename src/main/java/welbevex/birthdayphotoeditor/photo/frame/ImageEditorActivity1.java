/*
 * Runs a background-eraser screen: it loads profile.png, scales it to fit the main layout and
 * hands it to a HoverView that does the erasing, then wires four mode tabs and four seek bars to
 * that view. Control runs from onCreate to initUI and then registerLayoutListener. The first
 * global layout measures mainLayout, decodes the image and calls onImageLoaded. That call posts
 * the sizing work in initHoverView, which ends in configureTabs. hoverView is created only inside
 * that posted runnable. The static Const holder is shared with other screens: Const.img seeds the
 * bitmap on entry and receives the saved result when Done is tapped, and Const.HEIGHT records the
 * scaled image height.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageEditorActivity1 extends AppCompatActivity {

    /**
     * Option panels swapped by ModeTabListener: autoEraseLayout holds the magic-threshold control,
     * eraseLayout the brush controls.
     */
    public LinearLayout autoEraseLayout, eraseLayout;
    public TextView offsetCount, eraseSizeCount, smoothCount, titleText, autoEraseCount;
    public TextView eraseSizeMessage;
    public SeekBar offsetSeek, eraseSizeSeek, smoothSeek, autoErasePortionSeek;
    public RelativeLayout mainLayout;
    public LinearLayout backButton, doneButton, eraseHeader;
    /**
     * Area given to the HoverView: viewWidth is the display width in pixels and viewHeight the
     * measured height of mainLayout, both set in initHoverView.
     */
    public int viewWidth, viewHeight;
    /**
     * layoutHeight is filled by ImageLoadListener from mainLayout's measured height before
     * initHoverView reads it; bitmapWidth is the scaled image width computed there.
     */
    public int bitmapWidth = 0, layoutHeight = 0;

    /**
     * Starts as Const.img, is replaced by the decoded profile.png, and then by the scaled copy
     * handed to HoverView.
     */
    public Bitmap bitmap;
    public double density;
    /**
     * Created in the runnable posted by initHoverView; null until then.
     */
    public HoverView hoverView;
    public ImageView undoButton, redoButton, resetButton;
    public TabLayout tabLayout;

    // Static accessors used by the inner listener classes
    public static TextView getTitleText(ImageEditorActivity1 activity) {
        return activity.titleText;
    }

    public static LinearLayout getEraseHeader(ImageEditorActivity1 activity) {
        return activity.eraseHeader;
    }

    /**
     * Entry point from ImageLoadListener once decoding of profile.png has been attempted.
     */
    public static void onImageLoaded(ImageEditorActivity1 activity) {
        activity.initHoverView();
    }

    public static ImageView getUndoButton(ImageEditorActivity1 activity) {
        return activity.undoButton;
    }

    public static ImageView getRedoButton(ImageEditorActivity1 activity) {
        return activity.redoButton;
    }

    /**
     * Called at the end of the posted sizing runnable, so the tabs and seek bars are wired only
     * after hoverView exists.
     */
    public static void setupTabs(ImageEditorActivity1 activity) {
        activity.configureTabs();
    }

    public static LinearLayout getAutoEraseLayout(ImageEditorActivity1 activity) {
        return activity.autoEraseLayout;
    }

    public static LinearLayout getEraseLayout(ImageEditorActivity1 activity) {
        return activity.eraseLayout;
    }

    public static TextView getEraseSizeMessage(ImageEditorActivity1 activity) {
        return activity.eraseSizeMessage;
    }

    public static TextView getOffsetCount(ImageEditorActivity1 activity) {
        return activity.offsetCount;
    }

    public static TextView getEraseSizeCount(ImageEditorActivity1 activity) {
        return activity.eraseSizeCount;
    }

    public static TextView getSmoothCount(ImageEditorActivity1 activity) {
        return activity.smoothCount;
    }

    public static TextView getAutoEraseCount(ImageEditorActivity1 activity) {
        return activity.autoEraseCount;
    }

    public static RelativeLayout getMainLayout(ImageEditorActivity1 activity) {
        return activity.mainLayout;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_image_editor1);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("select_type_BgEditor");
        }
        // Const.img is only the starting value: ImageLoadListener overwrites bitmap with
        // profile.png, and if opening that file throws, this value stays in place.
        bitmap = Const.img;
        // Order matters here: initUI must bind mainLayout and the buttons before the layout
        // listener and the click listeners are attached to them.
        initUI();
        registerLayoutListener();
        initClickEvents();
    }


    public class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The edited bitmap from HoverView.save replaces the shared Const.img, and the two
            // Const flags are reset to false before leaving.
            Const.img = hoverView.save();
            Const.viewstop = false;
            Const.stop = false;
            Intent intent = new Intent(ImageEditorActivity1.this, Advance_PhotoEditorActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if an Advance_PhotoEditorActivity instance is already
            // in the task, the activities above it, this one included, are finished; this activity
            // does not call finish itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // RESULT_CANCELED tells a caller that used startActivityForResult that no edit was
            // returned.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Tints the seek bar with SRC_ATOP colour filters: the progress layer gets progressColor, the
     * secondary progress layer and the thumb get thumb, and the background layer gets bg. The
     * progress drawable must be a LayerDrawable containing all three standard layer ids, or the
     * cast or a null dereference throws; configureTabs catches that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int progressColor, int thumb, int bg) {
        PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();
        progressDrawable.setColorFilter(progressColor, filterMode);
        secondaryDrawable.setColorFilter(thumb, filterMode);
        backgroundDrawable.setColorFilter(bg, filterMode);
        thumbDrawable.setColorFilter(thumb, filterMode);
        // Writes the filtered layers back into the LayerDrawable.
        layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryDrawable);
        layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
    }

    public void initClickEvents() {
        doneButton.setOnClickListener(new DoneClickListener());
        backButton.setOnClickListener(new BackClickListener());
        undoButton.setOnClickListener(new UndoListener());
        // After a redo both buttons are refreshed, since one redo step can make undo available and
        // may use up the redo history.
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hoverView.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a reset both buttons are disabled and dimmed directly, without asking
                // hoverView through checkUndoEnable or checkRedoEnable.
                hoverView.reset();
                getUndoButton(ImageEditorActivity1.this).setEnabled(false);
                getUndoButton(ImageEditorActivity1.this).setAlpha(0.3f);
                getRedoButton(ImageEditorActivity1.this).setEnabled(false);
                getRedoButton(ImageEditorActivity1.this).setAlpha(0.3f);
            }
        });
    }

    public void initUI() {
        RelativeLayout headerLayout = findViewById(R.id.header);
        titleText = findViewById(R.id.txtTitleText);
        eraseHeader = findViewById(R.id.lnvEraseHeader);
        offsetCount = findViewById(R.id.txtOffsetCount);
        smoothCount = findViewById(R.id.txtSmoothCount);
        offsetSeek = findViewById(R.id.sb_Offset);
        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.imgDone);
        mainLayout = findViewById(R.id.mainLayout);
        LinearLayout bottomLayout = findViewById(R.id.lnvBottomLayout);
        autoEraseLayout = findViewById(R.id.lnvAutoErase);
        autoEraseCount = findViewById(R.id.txtAutoEraseCount);
        autoErasePortionSeek = findViewById(R.id.sb_AutoErasePortion);
        eraseLayout = findViewById(R.id.lnvErase);
        eraseSizeCount = findViewById(R.id.txtEraseSizeCount);
        eraseSizeSeek = findViewById(R.id.sbEraseSize);
        smoothSeek = findViewById(R.id.sb_Smooth);
        undoButton = findViewById(R.id.imgundo);
        redoButton = findViewById(R.id.imgredo);
        resetButton = findViewById(R.id.imgreset);
        tabLayout = findViewById(R.id.simpleTabLayout);
        eraseSizeMessage = findViewById(R.id.txtEraseSizeMessage);
        // Undo and redo start disabled at 0.3 alpha; the update methods raise them to full alpha
        // once hoverView reports history.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only back sets RESULT_CANCELED.
        // Returning false lets the system handle the key too.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return false;
    }

    public void resetCircleSize() {
    }

    public void resetSeekBar() {
        // If MagicThresholdListener is attached and the progress was not already 0, this
        // setProgress also runs that listener, which may re-run the magic erase or restore with
        // threshold 0 before the direct setMagicThreshold below.
        autoErasePortionSeek.setProgress(0);
        hoverView.setMagicThreshold(0);
    }

    public void updateRedoButton() {
        // Enabled state and alpha move together: 1.0 when hoverView has a redo step, 0.3
        // otherwise.
        if (hoverView.checkRedoEnable()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
            return;
        }
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    public void updateUndoButton() {
        // Same pairing for undo: enabled at full alpha only while checkUndoEnable is true.
        if (hoverView.checkUndoEnable()) {
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
            return;
        }
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);
    }

    public void updateresetButton() {
        // Uses the redo check and the redo button, giving the same result as updateRedoButton.
        if (hoverView.checkRedoEnable()) {
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
            return;
        }
        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    public final void registerLayoutListener() {
        // The listener is added only while the observer is alive; a dead ViewTreeObserver throws
        // on addOnGlobalLayoutListener.
        ViewTreeObserver viewTreeObserver = mainLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ImageLoadListener());
        }
    }

    public final void configureTabs() {
        try {
            // Tab order fixes the positions ModeTabListener switches on: 0 Magic, 1 Erase, 2
            // Repair, 3 Zoom.
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setText("Magic");
            newTab.setIcon(R.drawable.magic);
            tabLayout.addTab(newTab);
            newTab = tabLayout.newTab();
            newTab.setText("Erase");
            newTab.setIcon(R.drawable.erase);
            tabLayout.addTab(newTab);
            // Erase is selected before the tab listener is attached, so this selection does not
            // run ModeTabListener; the switchMode(0) below puts hoverView by hand into mode 0, the
            // same mode the Erase case uses.
            newTab.select();
            newTab = tabLayout.newTab();
            newTab.setText("Repair");
            newTab.setIcon(R.drawable.repir);
            tabLayout.addTab(newTab);
            newTab = tabLayout.newTab();
            newTab.setText("Zoom");
            newTab.setIcon(R.drawable.zoom);
            tabLayout.addTab(newTab);
            hoverView.switchMode(0);
            // Seek listeners are attached before the setProgress calls below, so those calls also
            // run EraseSizeSeekListener and SmoothSeekListener when the value changes.
            tabLayout.addOnTabSelectedListener(new ModeTabListener());
            offsetSeek.setOnSeekBarChangeListener(new CircleSpaceSeekListener());
            eraseSizeSeek.setOnSeekBarChangeListener(new EraseSizeSeekListener());
            smoothSeek.setOnSeekBarChangeListener(new SmoothSeekListener());
            autoErasePortionSeek.setOnSeekBarChangeListener(new MagicThresholdListener());
            resetCircleSize();
            // Example: erase size 50 is labelled 50 / 2 = 25 and smooth 5 is labelled 5 / 2 = 2 by
            // integer division; the smooth listener writes the padded form "02", and the
            // String.valueOf call below then overwrites it unpadded.
            eraseSizeSeek.setProgress(50);
            smoothSeek.setProgress(5);
            hoverView.setEraseSize(eraseSizeSeek.getProgress());
            hoverView.setEraseSmooth(smoothSeek.getProgress());
            eraseSizeCount.setText(String.valueOf(eraseSizeSeek.getProgress() / 2));
            // This replaces the circle space of 20 set in initHoverView with offsetSeek's current
            // progress, whose label shows a quarter of it, e.g. 20 shows 5.
            hoverView.setCircleSpace(offsetSeek.getProgress());
            offsetCount.setText(String.valueOf(offsetSeek.getProgress() / 4));
            smoothCount.setText(String.valueOf(smoothSeek.getProgress() / 2));
            changeSeekbarColor(smoothSeek, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            changeSeekbarColor(offsetSeek, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            changeSeekbarColor(eraseSizeSeek, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            changeSeekbarColor(autoErasePortionSeek, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetSeekBar();
    }

    public final void initHoverView() {
        density = getResources().getDisplayMetrics().density;
        // Posting defers the sizing and view creation until after the current layout callback has
        // returned.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = layoutHeight;
                // Height the image would have at the screen width from DisplayMetricsHandler,
                // multiplied before dividing so integer truncation happens once. Example: a
                // 2000×1500 image on a 1080-wide screen gives 1080 × 1500 / 2000 = 810.
                final int heightOfBitmap = (DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth());
                // The image height is capped at the measured layout height. With a 1600-pixel
                // layout, 810 is kept; a 1000×3000 image would give 3240 and be capped to 1600.
                if (heightOfBitmap <= viewHeight) {
                    Const.HEIGHT = heightOfBitmap;
                } else {
                    Const.HEIGHT = viewHeight;
                }
                // Width follows from the chosen height and the original aspect ratio, rounded up:
                // 810 × 2000 / 1500 = 1080, and 1600 × 1000 / 3000 = 533.33 becomes 534.
                bitmapWidth = (int) Math.ceil(Const.HEIGHT * ((float) bitmap.getWidth()) / ((float) bitmap.getHeight()));
                // filter false selects nearest-neighbour scaling.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, Const.HEIGHT, false);
                hoverView = new HoverView(ImageEditorActivity1.this, bitmap, bitmapWidth, Const.HEIGHT, viewWidth, viewHeight);
                // The HoverView fills the whole viewWidth × viewHeight area, centred, not just the
                // scaled bitmap's size.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                hoverView.setLayoutParams(params);
                getMainLayout(ImageEditorActivity1.this).addView(hoverView);
                // Magic mode and circle space 20 are set here; configureTabs then overrides both
                // with mode 0 and the offset seek bar's progress.
                hoverView.switchMode(HoverView.MAGIC_MODE);
                hoverView.setCircleSpace(20);
                ImageEditorActivity1.setupTabs(ImageEditorActivity1.this);
            }
        });
    }

    /**
     * Undo, then refresh: the undo button is set from checkUndoEnable and updateUndoButton applies
     * the same check again, and the redo button is refreshed because an undo can make redo
     * available.
     */
    public class UndoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            hoverView.undo();
            if (hoverView.checkUndoEnable()) {
                getUndoButton(ImageEditorActivity1.this).setEnabled(true);
                getUndoButton(ImageEditorActivity1.this).setAlpha(1.0f);
            } else {
                getUndoButton(ImageEditorActivity1.this).setEnabled(false);
                getUndoButton(ImageEditorActivity1.this).setAlpha(0.3f);
            }
            updateUndoButton();
            updateRedoButton();
        }
    }

    public class ImageLoadListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists from JELLY_BEAN on, and the whole load sits
            // inside this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getMainLayout(ImageEditorActivity1.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured height of mainLayout after layout; initHoverView uses it as the maximum
                // image height.
                layoutHeight = getMainLayout(ImageEditorActivity1.this).getMeasuredHeight();
                // A cropfile extra names a directory holding profile.png; without it, profile.png
                // is read from the app-private imageDir directory.
                if (getIntent().hasExtra("cropfile")) {
                    // try-with-resources closes the stream after decoding. If the file cannot be
                    // opened, the exception is printed and bitmap keeps its previous value; if the
                    // bytes cannot be decoded, decodeStream yields null.
                    try (FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The return keeps the imageDir branch from loading the image a second time.
                    onImageLoaded(ImageEditorActivity1.this);
                    return;
                }
                try (FileInputStream in = new FileInputStream(new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE), "profile.png"))) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                onImageLoaded(ImageEditorActivity1.this);
            }
        }
    }

    public class CircleSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label shows progress / 4 padded to two digits, e.g. 30 shows "07"; the circle
            // space itself goes to hoverView only in mode 0 or UNERASE_MODE.
            getOffsetCount(ImageEditorActivity1.this).setText(String.format("%02d", progress / 4));
            if (hoverView.getMode() == 0 || HoverView.UNERASE_MODE == hoverView.getMode()) {
                hoverView.setCircleSpace(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public class EraseSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is half the progress, e.g. 50 shows "25", while hoverView gets the raw
            // progress.
            getEraseSizeCount(ImageEditorActivity1.this).setText(String.format("%02d", progress / 2));
            hoverView.setEraseSize(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public class SmoothSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Same halving for smoothing: 5 is labelled "02", while hoverView receives 5.
            getSmoothCount(ImageEditorActivity1.this).setText(String.format("%02d", progress / 2));
            hoverView.setEraseSmooth(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public class MagicThresholdListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The threshold is shown unscaled. Each change re-runs the magic erase or the magic
            // restore according to hoverView's mode, then invalidates the view so the result is
            // redrawn; in other modes only the threshold is stored.
            getAutoEraseCount(ImageEditorActivity1.this).setText(String.format("%02d", seekBar.getProgress()));
            hoverView.setMagicThreshold(seekBar.getProgress());
            if (hoverView.getMode() == HoverView.MAGIC_MODE) {
                hoverView.magicEraseBitmap();
            } else if (hoverView.getMode() == HoverView.MAGIC_MODE_RESTORE) {
                hoverView.magicRestoreBitmap();
            }
            hoverView.invalidateView();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public class ModeTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The position follows the insertion order in configureTabs.
            int tabIndex = tab.getPosition();
            switch (tabIndex) {
                case 0:
                    hoverView.switchMode(HoverView.MAGIC_MODE);
                    // Entering Magic also zeroes the threshold through resetSeekBar.
                    resetSeekBar();
                    getTitleText(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getTitleText(ImageEditorActivity1.this).setText("Select a color to erase");
                    getEraseHeader(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getAutoEraseLayout(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getEraseLayout(ImageEditorActivity1.this).setVisibility(View.GONE);
                    return;
                case 1:
                    hoverView.switchMode(0);
                    getTitleText(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getEraseHeader(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getAutoEraseLayout(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getEraseLayout(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getEraseSizeMessage(ImageEditorActivity1.this).setText("Eraser Brush Size");
                    return;
                case 2:
                    hoverView.switchMode(HoverView.UNERASE_MODE);
                    getTitleText(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getEraseHeader(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getAutoEraseLayout(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getEraseLayout(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getEraseSizeMessage(ImageEditorActivity1.this).setText("Repair Brush Size");
                    return;
                // Zoom keeps the brush panel visible and shows the title.
                case 3:
                    hoverView.switchMode(HoverView.MOVING_MODE);
                    getTitleText(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getEraseHeader(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getAutoEraseLayout(ImageEditorActivity1.this).setVisibility(View.GONE);
                    getEraseLayout(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getTitleText(ImageEditorActivity1.this).setVisibility(View.VISIBLE);
                    getTitleText(ImageEditorActivity1.this).setText("Zoom & Move");
                    return;
                // No other positions are added, so this returns without change.
                default:
                    return;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
