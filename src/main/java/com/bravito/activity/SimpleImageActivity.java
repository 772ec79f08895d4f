package com.bravito.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.bravito.R;
import com.bravito.fragment.ImageGridFragment;
import com.bravito.fragment.ImagePagerFragment;
import com.bravito.utils.HttpUtils;
import com.bravito.utils.ImageList;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizLogLevel;

public class SimpleImageActivity extends FragmentActivity {
	private Handler mHandler;
	private Handler mUnzipHandler;
	private int frIndex = ImageGridFragment.INDEX;
	private Fragment fr;

	private boolean is_out_app = false;
	private boolean is_start_show = false;
	private boolean is_done_signal = false;
	private ProgressDialog dialog;
	private String tag = null;

	/**
	 * Shows the chosen fragment 150 ms later on the main-thread handler. is_start_show is set
	 * first so that the load callback and onResume never schedule it twice. An exception from
	 * commit, such as IllegalStateException after the state was saved, is dropped, and the
	 * fragment is then shown on the next resume.
	 */
	private void startActivity() {
		is_start_show = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr, tag).commit();
				} catch (Exception e) {
					is_start_show = false;
				}
			}
		}, 150);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The pager's index opens the pager with the intent extras as its arguments. Any other
		// value, including a missing extra (the grid's index), shows the grid once the image list
		// has loaded.
		frIndex = getIntent().getIntExtra("com.happ.FRAGMENT_INDEX",ImageGridFragment.INDEX);
		AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
		AdBuddiz.cacheAds(this); // this = current Activity
		// Show ad when appropriate
		AdBuddiz.showAd(this);

		mHandler = new Handler();
		mUnzipHandler = new Handler();

		tag = ImageGridFragment.class.getSimpleName();
		// Taking the fragment found by tag reuses the one the FragmentManager restored after
		// recreation, so no duplicate is added.
		fr = getSupportFragmentManager().findFragmentByTag(tag);
		if(fr == null)
			fr = new ImageGridFragment();
		
		setTitle(R.string.ac_name_image_grid);
		switch (frIndex) {
		case ImagePagerFragment.INDEX:
			tag = ImagePagerFragment.class.getSimpleName();
			fr = getSupportFragmentManager().findFragmentByTag(tag);
			if(fr == null)
			{
				fr = new ImagePagerFragment();
				fr.setArguments(getIntent().getExtras());
			}
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr, tag).commit();
			break;
		default:
		{
			 ImageList image_instance = ImageList.getInstance();

				dialog = new ProgressDialog(this);
				dialog.setMessage(getString(R.string.please_wait));
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				
			 // Callback registered with ImageList. It saves the list cache, closes the dialog and
			 // records completion. The grid is shown right away only while the activity is in the
			 // foreground; otherwise onResume shows it.
			 ImageList.ImageListInterface inter = new ImageList.ImageListInterface() {
				@Override
				public void getImageListDone(HttpUtils.HttpError error) {
					ImageList image_instance = ImageList.getInstance();
					image_instance.SaveCacheImageList(image_instance.getCacheFilePath());
					
					dialog.dismiss();
					is_done_signal = true;
					if (!is_out_app  && !is_start_show ) {
						startActivity();
					}
				}	
			};
			image_instance.regImageLinkListDonwloadDone(inter);
			new ImageLinkGet().execute();
			Log.d("SimpleImageActivity", "hereeeeeee");
		}
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		is_out_app = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		is_out_app = false;
		// Picks up a load that finished while the activity was paused.
		if (!is_out_app  && is_done_signal && !is_start_show    ) {
			startActivity();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wait dialog may still show when the activity goes.
		if (dialog != null)
			dialog.dismiss();
		AdBuddiz.onDestroy(); // release resources used by AdBuddiz SDK
	}
	
	private class ImageLinkGet extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			ImageList image_instance = ImageList.getInstance();
			// Runs on the main thread, so work triggered from doneSignal can touch the dialog and
			// fragments.
			image_instance.doneSignal(image_instance.getHttpError());
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			ImageList image_instance = ImageList.getInstance();
			image_instance.LoadImageCache(image_instance.getCacheFilePath(), false);
			image_instance.LoadSImageList(getApplicationContext());
			return 1;
		}
	}
}
