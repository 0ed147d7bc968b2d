package ravi.background.eraser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs EraserActivity.processInBackground off the UI thread behind a progress dialog that cannot
 * be cancelled, then redraws the result on the UI thread.
 */
@SuppressLint("NewApi")
final class EraserTask extends AsyncTask {
    final EraserActivity activity;
    Point point;
    ProgressDialog progressDialog;
    Boolean flag;

    EraserTask(EraserActivity eraseractivity) {
        point = new Point();
        flag = Boolean.valueOf(false);
        activity = eraseractivity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Plase wait ...");
        progressDialog.setCancelable(false);
        point = point;
    }          

    @Override
    protected final Object doInBackground(Object aobj[]) {
    	System.currentTimeMillis();
        // Written here on the worker thread and read in onPostExecute. AsyncTask makes this write
        // visible there.
        flag = Boolean.valueOf(EraserActivity.processInBackground(activity));
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Void void1 = (Void) obj;
        if (flag.booleanValue())
        {
            // Assumes UndoMain has at least one entry whenever processing succeeds. An empty list
            // throws here.
            String message=(String)activity.UndoMain.get(activity.UndoMain.size()-1);
            Bitmap bitmap = EraserActivity.mBmp;
            if (bitmap != null) {
                // The canvas is cleared first, so transparent pixels in the new bitmap do not show
                // the old content.
                activity.can1.drawColor(0xff000000, PorterDuff.Mode.CLEAR);
                activity.can1.drawBitmap(bitmap, 0.0F, 0.0F, null);
                EraserActivity.EraserImageView.invalidate();
                String message2=(String)activity.UndoMain.get(0);

                 activity.setUndoRedoEnabled(true);
            }
            if (EraserActivity.EraserImageView != null) {
                EraserActivity.EraserImageView.invalidate();
                Log.w("msg", "invalidate called");
            }
            EraserActivity.onProcessingFinished(activity);
            activity.processingDone = true;
        }
        // The dialog is dismissed whether processing succeeded or not.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPostExecute(void1);
    }

    @Override
    protected final void onPreExecute() {
    	progressDialog.show();
        super.onPreExecute();
    }
}
