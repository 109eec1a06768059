// Stand-in for SimpleCropView's CropImageView: an ImageView that loads the image at a file Uri, shows it
// with a centred crop frame of the chosen mode's ratio, rotates it by 90° steps, and crops the largest
// centred area of that ratio (the whole image for FIT_IMAGE and FREE; outside the circle clear for
// CIRCLE). Loading and cropping run as posts on the main thread, so their callbacks come later.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    public enum CropMode { FIT_IMAGE, FREE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CIRCLE, CIRCLE_SQUARE, CUSTOM }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        public final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public CropMode cropMode = CropMode.FREE;
    public int customRatioX = 1;
    public int customRatioY = 1;
    /** Clockwise rotation of the loaded image: 0, 90, 180 or 270. */
    public int angle;
    public Bitmap source;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint dimPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
    }

    public void startLoad(final Uri uri, final LoadCallback callback) {
        handler.post(() -> {
            try {
                source = decode(uri);
            } catch (IOException e) {
                callback.onError(e);
                return;
            }
            angle = 0;
            setImageBitmap(source);
            callback.onSuccess();
        });
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        angle = (angle + degrees.degrees + 360) % 360;
        if (source != null) {
            setImageBitmap(rotate(source, angle));
        }
    }

    public CropRequest crop(Uri uri) {
        return new CropRequest(uri);
    }

    public class CropRequest {
        final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        public void execute(final CropCallback callback) {
            handler.post(() -> {
                Bitmap bitmap;
                try {
                    bitmap = decode(uri);
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(cropBitmap(rotate(bitmap, angle)));
            });
        }
    }

    /** Width over height of the crop area for a w x h image. */
    public float ratio(float w, float h) {
        switch (cropMode) {
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                return 1f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_9_16:
                return 9f / 16f;
            case RATIO_16_9:
                return 16f / 9f;
            case CUSTOM:
                return (float) customRatioX / customRatioY;
            default:
                return w / h;
        }
    }

    /** The largest centred area of the mode's ratio inside the image. */
    public Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float r = ratio(w, h);
        int cw = Math.round(Math.min(w, h * r));
        int ch = Math.min(h, Math.round(cw / r));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(0, 0, cw, ch, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return circle;
    }

    /**
     * Only file Uris work here, because the Uri's path is opened directly; SimpleCropView reads
     * through the ContentResolver, so it accepts content Uris as well.
     */
    static Bitmap decode(Uri uri) throws IOException {
        try (InputStream in = new FileInputStream(uri.getPath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * SimpleCropView lets the user drag and resize the frame and draws guide lines and handles;
     * this stub draws a fixed centred frame and handles no touch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The image as shown, then the frame centred in it; outside the frame is dimmed.
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(image);
        image.offset(getPaddingLeft(), getPaddingTop());
        float r = ratio(image.width(), image.height());
        float fw = Math.min(image.width(), image.height() * r);
        float fh = fw / r;
        RectF frame = new RectF(image.centerX() - fw / 2, image.centerY() - fh / 2, image.centerX() + fw / 2, image.centerY() + fh / 2);
        boolean round = cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (round) {
            outside.addOval(frame, Path.Direction.CW);
        } else {
            outside.addRect(frame, Path.Direction.CW);
        }
        canvas.drawPath(outside, dimPaint);
        if (round) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
