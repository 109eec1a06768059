/*
 * On create it checks connectivity. When online, it shows a progress dialog, posts to endpoint(),
 * fills imageList from the JSON answer and sets the adapter from newAdapter(). When offline, it
 * shows a dialog whose button goes back to TapToStartActivity. A tap calls openEditor, which loads
 * the full image with Glide, leaves it in Const.add_frame and starts ThirdActivity. endpoint,
 * newAdapter and imageType are what a subclass changes, as CakeFirstActivity does.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.PRDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MycardAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * Lists the server's birthday cards in a 3-column grid. A tapped card (downloaded first when it
 * is not on disk yet) is loaded full size and opened in the frame editor.
 */
public class CardFirstActivity extends Activity {

    public RecyclerView rvVideoData;
    public MycardAdapter mycardAdapter;
    /**
     * The response handler refills this list, and the adapter and openEditor read it by position.
     */
    public ArrayList<ImageDetails> imageList = new ArrayList<>();
    public String imageType = "card";

    static {
        // The native endpoint methods need this library, and the static block loads it once, when
        // the class loads.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_cake_first);

        findViewById(R.id.lin_ad_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // rvVideoData is looked up only on the online path, and the response handler that uses it
        // only runs after this branch.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            rvVideoData = findViewById(R.id.rvVideoData);
            rvVideoData.setLayoutManager(new GridLayoutManager(this, 3));
            Methods.progressDialogShow(this);
            cardsloadService();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            // The window background is transparent so only the dialog layout's own shape shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            Button btnTryAgain = dialog.findViewById(R.id.btn_try_again);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(CardFirstActivity.this, TapToStartActivity.class);
                    // CLEAR_TOP finishes the activities above TapToStartActivity when it is
                    // already in the stack, instead of stacking a new copy over this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * Posts category "List" and the image type to the screen's endpoint and shows every item of
     * the "data" array; the progress dialog closes on the answer or on an error.
     */
    public void cardsloadService() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, endpoint(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Methods.progressDialogClose();
                        // The list is cleared before parsing, so a repeated load never duplicates
                        // items; a success value other than 1 leaves the list empty.
                        imageList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("success") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objJson = jsonArray.getJSONObject(i);
                                    ImageDetails ob = new ImageDetails();
                                    // optString does not throw on a missing field, so one
                                    // incomplete item does not end the loop.
                                    ob.setId(objJson.optString("imgid"));
                                    ob.setImgTitle(objJson.optString("imgtitle"));
                                    ob.setThumbUrl(objJson.optString("thumburl"));
                                    ob.setImgUrl(objJson.optString("fullurl"));
                                    ob.setCategory(objJson.optString("category"));
                                    imageList.add(ob);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter is set even after a JSON error, so the grid shows whatever
                        // items were parsed before the error.
                        rvVideoData.setAdapter(newAdapter());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; no adapter is set, so the grid stays
                // empty.
                Methods.progressDialogClose();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // These are sent as form fields of the POST body, and a subclass changes the type
                // through imageType.
                Map<String, String> params = new HashMap<>();
                params.put("category", "List");
                params.put("imagetype", imageType);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public String endpoint() {
        return stringFromGetcard();
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> newAdapter() {
        mycardAdapter = new MycardAdapter(this, imageList, new MycardAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openEditor(position);
            }
        });
        return mycardAdapter;
    }

    /**
     * Loads the tapped item full size into Const.add_frame and opens the frame editor with the
     * image type as its frame_type.
     */
    public void openEditor(int position) {
        // A CustomTarget made without a size asks Glide for the original size, so the editor gets
        // the full image rather than a thumbnail.
        Glide.with(this)
                .asBitmap()
                .load(imageList.get(position).getImgUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is handed over through this static field because only the
                        // type travels in the intent, and each later tap overwrites it.
                        Const.add_frame = resource;
                        Intent intent = new Intent(CardFirstActivity.this, ThirdActivity.class);
                        intent.putExtra("frame_type", imageType);
                        startActivity(intent);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending downloads are cancelled whenever the screen leaves the foreground.
        PRDownloader.cancelAll();
    }

    /**
     * Implemented by the 'native-lib' library: the content server's card endpoint.
     */
    public native String stringFromGetcard();
}
