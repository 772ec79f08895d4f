/*
 * Builds a ViewPager over the links in the ImageList singleton. ImageAdapter asks ImageList for
 * the page count and for each page's link, inflates a page only when the pager needs it, and has
 * ImageLoader fill its image with the options made in onCreate. A spinner on each page shows while
 * its image loads. The starting page is IMAGE_POSITION from the arguments, or 0 when there are
 * none.
 */
package com.bravito.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravito.R;
import com.bravito.utils.ImageList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImageList's images full size, one a page, from the position in the arguments.
 */
public class ImagePagerFragment extends Fragment {
	/**
	 * The value AbsListViewBaseFragment puts under its fragment-index extra when it opens the
	 * pager.
	 */
	public static final int INDEX = 2;
	public static final String IMAGE_POSITION = "com.happ.IMAGE_POSITION";

	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty link shows ic_empty and a failed load shows ic_error; the EXIF
		// orientation is applied, so a photo keeps its stored rotation.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = (ViewPager) inflater.inflate(R.layout.fr_image_pager, container, false);
		pager.setAdapter(new ImageAdapter(inflater));
		// Set after the adapter, since ViewPager places the current item against the adapter's
		// count; a tap on grid item 2 arrives here as 2.
		pager.setCurrentItem(getArguments() == null ? 0 : getArguments().getInt(IMAGE_POSITION, 0));
		return pager;
	}

	private class ImageAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		ImageAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Read from ImageList on each call, so the count follows that list and not a copy of
			// it.
			return ImageList.getInstance().getCurrentImages();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View page = inflater.inflate(R.layout.item_pager_image, view, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) page.findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(ImageList.getInstance().get_image_link(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// The page view itself is returned as the page's key, which is what isViewFromObject
			// matches and destroyItem removes.
			view.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}
}
