/*
 * Confirms a pending deletion by removing the row's path through the creations adapter's remove,
 * which also deletes the file and refreshes the list, then closes the dialog.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.app.Dialog;
import android.view.View;

public class ConfirmDeleteListener implements View.OnClickListener {
    public final Dialog dialog;
    public final SquareDeleteClickListener listener;

    public ConfirmDeleteListener(SquareDeleteClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.remove(listener.adapter.paths.get(listener.position));
        dialog.dismiss();
    }
}
