/*
 * Runs the activity's image processing off the UI thread behind a progress dialog that cannot be
 * cancelled. onPreExecute shows the dialog, and doInBackground stores the boolean result in
 * processed. onPostExecute, back on the UI thread, redraws the shared bitmap onto the activity's
 * canvas when processing succeeded, refreshes the static image view, enables undo and redo, and
 * marks processing done before it dismisses the dialog.
 */
package ravi.background.eraser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;

@SuppressLint("NewApi")
final class EraserTask extends AsyncTask {
    final EraserActivity activity;
    Point point;
    ProgressDialog progressDialog;
    Boolean processed;

    EraserTask(EraserActivity activity) {
        point = new Point();
        processed = false;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Plase wait ...");
        progressDialog.setCancelable(false);
    }          

    @Override
    protected final Object doInBackground(Object[] params) {
        processed = EraserActivity.processInBackground(activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (processed)
        {
            Bitmap bitmap = EraserActivity.mBmp;
            if (bitmap != null) {
                // Clearing to transparent first keeps earlier canvas pixels from showing through
                // transparent areas of the new bitmap.
                activity.can1.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                activity.can1.drawBitmap(bitmap, 0.0F, 0.0F, null);
                EraserActivity.EraserImageView.invalidate();
                activity.setUndoRedoEnabled(true);
            }
            if (EraserActivity.EraserImageView != null) {
                EraserActivity.EraserImageView.invalidate();
                Log.w("msg", "invalidate called");
            }
            EraserActivity.onProcessingFinished(activity);
            activity.processingDone = true;
        }
        // The dialog is dismissed whether or not processing succeeded, so a failed run does not
        // leave the uncancellable dialog blocking the screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
    	progressDialog.show();
        super.onPreExecute();
    }
}
