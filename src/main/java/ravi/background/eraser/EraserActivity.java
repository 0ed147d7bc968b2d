/*
 * Lets the user pick an image and keeps the decoded picture as an untouched reference, while edits
 * go to a mutable copy that the image view shows. Background pixels are those whose colour
 * channels each lie within TOLERANCE of the reference's top-left pixel. An action either clears
 * them, puts their reference colour back, or resets every pixel. prepareAction saves the shown
 * bitmap as a PNG in the cache and pushes its path on the Undo list. Undo and Redo replace the
 * current picture with the path on top of one list and push a fresh snapshot on the other.
 */
package ravi.background.eraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import java.io.*;
import java.util.ArrayList;

/** Erases or restores the background colour of a picked image, with PNG snapshots for Undo and Redo. */
public class EraserActivity extends Activity {
    /**
     * Modes for background pixels, and the largest per-channel difference, out of 255, still
     * counted as background.
     */
    static final int ERASE = 0, RESTORE = 1, TOLERANCE = 32;
    static Bitmap mBmp;
    static ImageView EraserImageView;
    Canvas can1;
    /**
     * Paths of PNG snapshots in the cache directory; the last element of each list is the one Undo
     * or Redo restores next.
     */
    ArrayList<String> UndoMain = new ArrayList<>(), RedoMain = new ArrayList<>();
    /**
     * False from performAction until processing is reported done; the tests poll it.
     */
    boolean processingDone = true;
    Bitmap original, shown;
    /**
     * actionId and actionMode are the button and mode captured by performAction for
     * processInBackground to read; changed is the pixel count it last reported.
     */
    int mode = ERASE, actionId, actionMode, changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        EraserImageView = (ImageView) findViewById(R.id.eraser_image);
        // Both lists start empty, so both buttons start disabled.
        setUndoRedoEnabled(false);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                original = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
            }
            if (original == null) Toast.makeText(this, "Not an image", Toast.LENGTH_SHORT).show();
        }
        // A cancelled pick or an undecodable stream leaves original null, and the activity closes.
        if (original == null) {
            finish();
            return;
        }
        // Canvas needs a mutable bitmap, so edits go to this copy while original stays the
        // reference for background colour, restore and reset.
        shown = original.copy(Bitmap.Config.ARGB_8888, true);
        can1 = new Canvas(shown);
        EraserImageView.setImageBitmap(shown);
    }

    /** Every button's android:onClick. */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mode) {
            mode = mode == ERASE ? RESTORE : ERASE;
            ((Button) view).setText(mode == ERASE ? "Erase" : "Restore");
        } else if (id == R.id.undo) {
            step(UndoMain, RedoMain);
        } else if (id == R.id.redo) {
            step(RedoMain, UndoMain);
        } else {
            new AlertDialog.Builder(this).setMessage("Apply " + ((Button) view).getText() + "?")
                    .setPositiveButton("OK", new ActionClickListener(this, view))
                    .setNegativeButton("Cancel", new DismissClickListener(this)).show();
        }
    }

    private void step(ArrayList<String> from, ArrayList<String> to) {
        // The current picture goes to the opposite list first so the step can be reversed; from
        // must be non-empty, and setUndoRedoEnabled only enables a button whose list has entries.
        to.add(snapshot());
        Bitmap last = BitmapFactory.decodeFile(from.remove(from.size() - 1));
        // Clearing first matters: drawing with a null paint blends over what is there, so
        // transparent pixels in the snapshot would otherwise keep the current colours.
        can1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        can1.drawBitmap(last, 0, 0, null);
        EraserImageView.invalidate();
        setUndoRedoEnabled(true);
    }

    private String snapshot() {
        // nanoTime keeps the names distinct so each snapshot gets its own file.
        File file = new File(getCacheDir(), "snapshot" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getPath();
    }

    void prepareAction() {
        UndoMain.add(snapshot());
        // A new edit starts a new history, so nothing can be redone past it.
        RedoMain.clear();
    }

    void performAction(int id, int mode) {
        actionId = id;
        actionMode = mode;
        processingDone = false;
        new EraserTask(this).execute();
    }

    static int getCurrentActionMode(EraserActivity activity) {
        return activity.mode;
    }

    static boolean isBackground(int color, int background) {
        // Checks the low 24 bits, blue, green and red, and ignores alpha. With background -1,
        // 0xFFDFDFDF differs by 32 in each channel and counts; 0xFFDEFFFF differs by 33 in red and
        // does not.
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((color >> shift & 0xFF) - (background >> shift & 0xFF)) > TOLERANCE) return false;
        return true;
    }

    /** The background colour is the original's top-left pixel. */
    static boolean processInBackground(EraserActivity activity) {
        int w = activity.shown.getWidth(), h = activity.shown.getHeight();
        int[] now = new int[w * h], orig = new int[w * h];
        activity.shown.getPixels(now, 0, w, 0, 0, w, h);
        activity.original.getPixels(orig, 0, w, 0, 0, w, h);
        int changed = 0;
        // Reset copies every reference pixel; otherwise only pixels whose reference colour is
        // background change, and other pixels keep any earlier edit. For the test image white,
        // 0xFFDFDFDF, 0xFFDEFFFF, erase gives 0, 0, 0xFFDEFFFF with changed = 2.
        for (int i = 0; i < now.length; i++) {
            int pixel = now[i];
            if (activity.actionId == R.id.reset) {
                pixel = orig[i];
            } else if (isBackground(orig[i], orig[0])) {
                pixel = activity.actionMode == RESTORE ? orig[i] : Color.TRANSPARENT;
            }
            if (pixel != now[i]) changed++;
            now[i] = pixel;
        }
        // The result goes to the static mBmp rather than into shown.
        mBmp = Bitmap.createBitmap(now, w, h, Bitmap.Config.ARGB_8888);
        activity.changed = changed;
        return true;
    }

    void setUndoRedoEnabled(boolean enabled) {
        // A button is enabled only when asked and its list has an entry.
        findViewById(R.id.undo).setEnabled(enabled && !UndoMain.isEmpty());
        findViewById(R.id.redo).setEnabled(enabled && !RedoMain.isEmpty());
    }

    static void onProcessingFinished(EraserActivity activity) {
        Toast.makeText(activity, activity.changed + " pixels changed", Toast.LENGTH_SHORT).show();
    }
}
