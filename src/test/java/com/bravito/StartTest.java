/*
 * Starts the activity with no cache file and checks that a wait dialog comes first and is
 * dismissed once the grid shows three cells; by then the cache file is written, the ad view is
 * gone and every cell ends with its rounded image.
 */
package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;

import com.bravito.activity.SimpleImageActivity;
import com.bravito.utils.ImageList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class StartTest extends Robo {
	@Test
	public void startShowsWaitDialogThenGridOfBundledImagesWithoutBanner() throws Exception {
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		// Taken right after setup, the latest dialog is the wait dialog of the start.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.please_wait), shadowOf(dialog).getMessage());

		GridView grid = Robo.grid(activity, 3);
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(new File(ImageList.getInstance().getCacheFilePath()).exists());
		// The test expects the banner gone when no ad is loaded.
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

		Robo.awaitImages(grid);
	}
}
