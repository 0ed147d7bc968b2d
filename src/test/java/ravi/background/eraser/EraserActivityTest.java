/*
 * Robolectric tests drive EraserActivity through a picked three-pixel image. open writes the image
 * to a temporary PNG, starts the activity and answers its picker request. click presses a button,
 * optionally confirms or cancels the dialog, waits until processing is done and returns the shown
 * pixels. The checks cover cancelling, bad files and a cancelled dialog, then erase followed by
 * undo, redo, reset and restore mode.
 */
package ravi.background.eraser;

import static android.app.Activity.*;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {
    /** The background, and colours just inside and just outside its tolerance. */
    static final int[] IMAGE = {-1, 0xFFDFDFDF, 0xFFDEFFFF};
    EraserActivity a;

    EraserActivity open(int result, boolean image) throws Exception {
        File file = File.createTempFile("pick", ".png");
        // With image false the file stays empty, so it cannot decode.
        if (image) Bitmap.createBitmap(IMAGE, 3, 1, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        a = Robolectric.buildActivity(EraserActivity.class).setup().get();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The result goes back for the intent the activity started, with the file as its data.
        shadowOf(a).receiveResult(pick, result, new Intent().setData(Uri.fromFile(file)));
        return a;
    }

    /** Clicks, then the dialog's button unless 0; the shown pixels once the task is done. */
    int[] click(int id, int dialogButton) throws Exception {
        a.findViewById(id).performClick();
        if (dialogButton != 0) ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
        // The main looper is idled at least once even when nothing is pending, as for undo, and
        // the test fails after 500 rounds of 10 ms.
        for (int i = 0; i == 0 || !a.processingDone; i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int[] shown = new int[3];
        a.shown.getPixels(shown, 0, 3, 0, 0, 3, 1);
        return shown;
    }

    @Test
    public void opensPickedImageOrEnds() throws Exception {
        assertTrue(open(RESULT_CANCELED, true).isFinishing());
        // This makes Robolectric decode the empty file to null, so the "Not an image" branch runs.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertTrue(open(RESULT_OK, false).isFinishing());
        assertEquals("Not an image", ShadowToast.getTextOfLatestToast());
        open(RESULT_OK, true);
        assertFalse(a.findViewById(R.id.undo).isEnabled());
        // Cancelling the dialog must leave both the pixels and the undo list as they were.
        assertArrayEquals(IMAGE, click(R.id.auto, BUTTON_NEGATIVE));
        assertTrue(a.UndoMain.isEmpty());
    }

    @Test
    public void autoErasesBackgroundThenUndoRedoResetAndRestoreModeBringItBack() throws Exception {
        open(RESULT_OK, true);
        int[] erased = {0, 0, IMAGE[2]};
        assertArrayEquals(erased, click(R.id.auto, BUTTON_POSITIVE));
        assertEquals("2 pixels changed", ShadowToast.getTextOfLatestToast());
        // Only one snapshot was taken, so after undo the list is empty and the button disabled.
        assertArrayEquals(IMAGE, click(R.id.undo, 0));
        assertFalse(a.findViewById(R.id.undo).isEnabled());
        assertArrayEquals(erased, click(R.id.redo, 0));
        assertFalse(a.findViewById(R.id.redo).isEnabled());
        assertArrayEquals(IMAGE, click(R.id.reset, BUTTON_POSITIVE));
        click(R.id.undo, 0);
        click(R.id.mode, 0);
        // Undoing the reset brings back the erased picture; restore mode then returns both
        // background pixels to their reference colours.
        assertArrayEquals(IMAGE, click(R.id.auto, BUTTON_POSITIVE));
    }
}
