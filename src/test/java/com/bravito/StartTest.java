package com.bravito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravito.activity.SimpleImageActivity;
import com.bravito.utils.ImageList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Robo.resetImageList();
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void startShowsWaitDialogThenGridOfBundledImagesWithoutBanner() throws Exception {
		SimpleImageActivity activity = Robolectric.buildActivity(SimpleImageActivity.class).setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.please_wait), shadowOf(dialog).getMessage());

		final GridView grid = Robo.grid(activity);
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(new File(ImageList.getInstance().getCacheFilePath()).exists());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

		Robo.await(new Callable<Boolean>() {
			public Boolean call() {
				View cell = grid.getChildAt(2);
				System.out.println("CELL " + grid.getChildCount() + " " + (cell == null ? null : ((ImageView) cell.findViewById(R.id.image)).getDrawable()));
				return cell != null && ((ImageView) cell.findViewById(R.id.image))
						.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		});
	}
}
