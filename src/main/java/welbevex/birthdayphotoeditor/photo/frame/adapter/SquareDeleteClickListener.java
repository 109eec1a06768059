/*
 * Holds the adapter and the row position it was bound with, and on click shows a confirm dialog.
 * Yes is handed to ConfirmDeleteListener together with this listener and the dialog; no only
 * dismisses. The position is fixed when the listener is made and is not looked up again on click,
 * so it must be built again whenever rows are bound.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import welbevex.birthdayphotoeditor.photo.frame.R;

/**
 * Asks for confirmation before deleting the row at the position captured when the row was bound.
 */
public class SquareDeleteClickListener implements View.OnClickListener {
    public final Mycreation_Square_Frame_Adapter adapter;
    public final int position;

    public SquareDeleteClickListener(Mycreation_Square_Frame_Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built on the adapter's context, so that context must be one a dialog can
        // be shown on.
        final Dialog dialog = new Dialog(adapter.context);
        // The title feature has to be dropped before setContentView. The transparent window
        // background lets the layout's own shape show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not dismiss the dialog, so the yes and no buttons are the usual
        // way out.
        dialog.setCanceledOnTouchOutside(false);

        Button yesButton = dialog.findViewById(R.id.dial_yes);
        Button noButton = dialog.findViewById(R.id.dial_no);

        // ConfirmDeleteListener gets this listener, which holds the adapter and the position, and
        // the dialog, so it can act on both.
        yesButton.setOnClickListener(new ConfirmDeleteListener(this, dialog));

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
