/*
 * Drives the activity's Save flow: it ticks two cells, presses Save, steers the folder chooser,
 * then waits for the progress dialog to close and lists what landed in the folder. Each test uses
 * the helpers in the same order: save opens the chooser, ok confirms a dialog and runs the main
 * looper, and saved must come right after the OK that starts the save, because it takes the latest
 * dialog as the progress dialog. The second test seeds the cache with an unreadable link and
 * checks that no file is written for it.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bravito.activity.SimpleImageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Save: the ticked images into a folder chosen in the dialog. */
public class SaveTest extends Robo {
	private static void save(SimpleImageActivity activity, GridView grid, int first, int second) throws Exception {
		Robo.tick(grid, first).performClick();
		Robo.tick(grid, second).performClick();
		activity.findViewById(R.id.btnSaveImg).performClick();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, such as the next dialog or the
		// start of the save, before the test looks for the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the progress dialog is gone and names the folder's files. */
	private static String[] saved(final File folder) throws Exception {
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The message check proves the latest dialog is the save progress dialog and not the
		// chooser or an earlier one.
		assertEquals(progress.getContext().getString(R.string.save_img_dialog_content),
				shadowOf(progress).getMessage());
		Robo.await(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		String[] names = folder.list();
		// File.list gives no fixed order, so the names are sorted; for image1.jpg to image4.jpg,
		// string order matches number order. If the folder was never made, list returns null and
		// the sort throws.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void saveWritesTheTickedImagesAsNumberedJpegsIntoTheChosenFolder() throws Exception {
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		GridView grid = Robo.grid(activity, 3);
		Robo.awaitImages(grid);
		// Pictures is created in external storage so that the chooser lists it as an entry.
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();

		save(activity, grid, 0, 2);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView dirs = (ListView) chooser.findViewById(R.id.dirList);
		// Clicks the entry named Pictures to move the chooser into it; if no entry matches,
		// nothing is clicked and the later file check fails.
		for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
			if (dirs.getAdapter().getItem(i).equals("Pictures"))
				dirs.performItemClick(null, i, i);
		}
		chooser.findViewById(R.id.btnNewFolder).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("gallery");
		// The name prompt is confirmed before the chooser, so gallery exists under Pictures when
		// the chooser's OK starts the save there.
		ok(ask);
		ok(chooser);
		File gallery = new File(pictures, "gallery");
		assertEquals(Arrays.asList("image1.jpg", "image2.jpg"), Arrays.asList(saved(gallery)));
		FileInputStream jpeg = new FileInputStream(new File(gallery, "image1.jpg"));
		// FF D8 is the JPEG start-of-image marker, so the saved file is encoded as JPEG.
		assertEquals(0xFF, jpeg.read());
		assertEquals(0xD8, jpeg.read());
		jpeg.close();

		// The chooser opens at the folder chosen last.
		save(activity, grid, 1, 0);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Numbering goes on at image3 and image4, so the two earlier files are kept and not
		// overwritten.
		assertEquals(Arrays.asList("image1.jpg", "image2.jpg", "image3.jpg", "image4.jpg"),
				Arrays.asList(saved(gallery)));
	}

	@Test
	public void anImageThatCannotBeReadLeavesNoFile() throws Exception {
		// One cached link to an asset that does not exist comes before the three bundled images,
		// giving four cells with the missing one at position 0.
		Robo.writeCache(new JSONArray(), "assets://missing.png");
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		GridView grid = Robo.grid(activity, 4);
		Robo.tick(grid, 0).performClick();
		activity.findViewById(R.id.btnSaveImg).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// saved still waits for the progress dialog to close, so this check runs after the failed
		// read has ended; the chooser has opened at the external storage root, and no image1.jpg
		// there means a failed read writes no file at all.
		assertFalse(Arrays.asList(saved(Environment.getExternalStorageDirectory())).contains("image1.jpg"));
	}
}
