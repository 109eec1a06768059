/*
 * Lists the PNG pictures saved by the two editors in two grids, one per folder, newest first.
 * getSavedPictures reads a folder once in onCreate, and each grid's adapter is given its list. A
 * missing or unreadable folder gives an empty grid.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import welbevex.birthdayphotoeditor.photo.frame.adapter.Mycreation_Advance_Frame_Adapter;
import welbevex.birthdayphotoeditor.photo.frame.adapter.Mycreation_Square_Frame_Adapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

/**
 * My creations: the PNG pictures saved by the frame editor ("Square Frame", two columns) and by
 * the advance editor ("Advance Frame", three columns), newest first, each with share and delete.
 */
public class MyVideo_MusicActivity extends Activity {

    public GridView gridSquareFrame, gridAdvanceFrame;
    public ArrayList<String> squareFrames, advanceFrames;
    public Mycreation_Square_Frame_Adapter squareFrameAdapter;
    public Mycreation_Advance_Frame_Adapter advanceFrameAdapter;

    /**
     * Absolute paths of the PNG files in the app's folder of that name, last modified first.
     */
    public static ArrayList<String> getSavedPictures(String folderName) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(Methods.getDirectory(folderName)).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b before a gives descending order: a file changed at 2000 comes before one
                    // changed at 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (file.getName().endsWith(".png")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creations);

        findViewById(R.id.lin_ad_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapters keep these same lists, so a delete removes the path from them too.
        squareFrames = getSavedPictures("Square Frame");
        advanceFrames = getSavedPictures("Advance Frame");

        gridSquareFrame = findViewById(R.id.grid_square_frame);
        // The layout resource passed to each adapter sets how its grid item looks.
        squareFrameAdapter = new Mycreation_Square_Frame_Adapter(this, R.layout.list_item_square_frame_mycreation, squareFrames);
        gridSquareFrame.setAdapter(squareFrameAdapter);

        gridAdvanceFrame = findViewById(R.id.grid_advance_frame);
        advanceFrameAdapter = new Mycreation_Advance_Frame_Adapter(this, R.layout.list_item_advance_frame_mycreation, advanceFrames);
        gridAdvanceFrame.setAdapter(advanceFrameAdapter);
    }
}
