/*
 * Runs when the delete dialog's confirm button is tapped: it reads the path stored at the saved
 * row position, passes that path to the adapter's remove, and then closes the dialog.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.app.Dialog;
import android.view.View;

public class ConfirmDeleteClickListener implements View.OnClickListener {

   public final DeleteClickListener deleteClickListener;

    public final Dialog dialog;

    public ConfirmDeleteClickListener(DeleteClickListener deleteClickListener, Dialog dialog) {
        this.deleteClickListener = deleteClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        Mycreation_Advance_Frame_Adapter adapter = this.deleteClickListener.adapter;
        // The path is looked up only now, at confirm time, from the adapter's current list.
        adapter.remove(this.deleteClickListener.adapter.items.get(this.deleteClickListener.position));
        this.dialog.dismiss();
    }

}
