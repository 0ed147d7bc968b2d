/*
 * Dialog button handler: on click it asks the activity to prepare, then runs the action keyed by
 * the captured view's id under the activity's current action mode.
 */
package ravi.background.eraser;

import android.content.DialogInterface;
import android.view.View;

final class ActionClickListener implements android.content.DialogInterface.OnClickListener {
    final EraserActivity activity;

    final View view;

    ActionClickListener(EraserActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.prepareAction();
        activity.performAction(view.getId(), EraserActivity.getCurrentActionMode(activity));
    }
}
