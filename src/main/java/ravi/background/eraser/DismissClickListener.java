package ravi.background.eraser;

import android.content.DialogInterface;

/**
 * Listener for a dialog button whose only effect is the dialog's own dismissal.
 */
final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final EraserActivity activity;

    DismissClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    // Does nothing; the dialog closes on its own.
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
