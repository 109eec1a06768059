/*
 * Opens a confirmation dialog before a row of the creations list is deleted. Each instance holds
 * an adapter and a row position. The yes button passes both on to ConfirmDeleteClickListener,
 * which does the removal, and the no button only closes the dialog.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import welbevex.birthdayphotoeditor.photo.frame.R;

public class DeleteClickListener implements View.OnClickListener {

    public final Mycreation_Advance_Frame_Adapter adapter;

    /**
     * This is the row index from when getView attached this listener. It is read again only if the
     * user confirms.
     */
    public final int position;


    public DeleteClickListener(Mycreation_Advance_Frame_Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        final Dialog dialog = new Dialog(this.adapter.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_delete_dialog);
        // The transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it. Only the two buttons or the back key close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        Button yesButton = dialog.findViewById(R.id.dial_yes);
        Button noButton = dialog.findViewById(R.id.dial_no);
        yesButton.setOnClickListener(new ConfirmDeleteClickListener(this, dialog));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
