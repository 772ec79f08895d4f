/*
 * Shows a grid of images whose count and links come from the ImageList singleton, loaded through
 * Universal Image Loader with memory and disk caches set up in onCreate. Checking a cell records
 * its position in listImageSelected, and while that list is non-empty a menu replaces the
 * load-more button. The menu offers hide, show hidden, save to a chosen folder or cancel, and each
 * action clears the selection. The load-more button runs a background task that fetches the first
 * or the next batch, then refreshes the adapter and saves ImageList's cache; opening an image is
 * refused while that task runs. A banner ad is requested on each resume.
 */
package com.bravito.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bravito.R;
import com.bravito.uil.Constants;
import com.bravito.utils.HttpUtils;
import com.bravito.utils.ImageList;
import com.bravito.utils.SaveImageAsync;
import com.bravito.widget.ProgressButton;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageGridFragment extends AbsListViewBaseFragment {
	public static final int INDEX = 1;
	/**
	 * Built in onCreate and handed to the image loader in every getView, so onCreate must run
	 * before the adapter binds any row.
	 */
	ImageLoaderConfiguration imageLoaderConfiguration;
	private ImageAdapter mAdapter;
	ProgressButton btn_load_more;
	String[] imageUrls = Constants.IMAGES;
	DisplayImageOptions options;

	/**
	 * Grid positions of the checked cells, in the order they were checked; it is the only record
	 * of selection, since recycled row views lose their own checkbox state.
	 */
	private ArrayList<Integer> listImageSelected;
	private Button btnHide, btnCancel, btnShow, btnSave;
	private String m_chosenDir = "";
	private boolean m_newFolderEnabled = true;
	/**
	 * True from the moment a load-more task starts until its onPostExecute ends; item clicks check
	 * it.
	 */
	private boolean is_lock = false;
	private LinearLayout rlMenu;

	private View rootView;

	private Context mContext;
	private InterstitialAd interstitial;

	/**
	 * hideMenu and showMenu swap the load-more button and the selection menu, so exactly one of
	 * the two is visible.
	 */
	private void hideMenu() {
		btn_load_more.setVisibility(View.VISIBLE);
		rlMenu.setVisibility(View.GONE);
		rlMenu.invalidate();
	}

	private void showMenu() {
		btn_load_more.setVisibility(View.GONE);
		rlMenu.setVisibility(View.VISIBLE);
		rlMenu.invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cells show a stub while loading and fixed drawables for an empty link or a failure, are
		// cached in memory and on disk, honour EXIF orientation, decode as RGB_565 and are drawn
		// with 20-pixel rounded corners.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20))
				.build();

		// The memory cache given here wins over the sizes set after it; it takes 30% of the heap, so
		// bitmaps are evicted before the app runs out of memory. 512 * 1024 * 1024 = 536,870,912
		// bytes is below Integer.MAX_VALUE. The disk cache is limited to 50 * 1024 = 51,200 files.
		imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getActivity())
				.threadPoolSize(512)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() * 30 / 100)))
				.memoryCacheSize(500 * 1024 * 1024)
				.memoryCacheSizePercentage(30)
				.diskCacheSize(512 * 1024 * 1024)
				.diskCacheFileCount(50 * 1024)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(getActivity()))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();

		// Created here rather than in onCreateView, so the selection belongs to the fragment
		// instance and not to one view hierarchy.
		listImageSelected = new ArrayList<Integer>();

		mContext = getActivity();

	}

	/**
	 * Caches the child views of one grid cell in the cell's tag so a recycled cell is rebound
	 * without repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
		CheckBox checkBox;
		int position;
	}

	/**
	 * Walks the tree depth first and unchecks every CheckBox at any depth, since the checkbox sits
	 * inside each cell's layout rather than directly in the grid.
	 */
	private void uncheckAllChildrenCascade(ViewGroup vg) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof CheckBox) {
				((CheckBox) v).setChecked(false);
			} else if (v instanceof ViewGroup) {
				uncheckAllChildrenCascade((ViewGroup) v);
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {
		/**
		 * Built when the adapter is constructed in onCreateView, when getActivity already returns
		 * the host.
		 */
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		ImageAdapter() {
		}

		@Override
		public int getCount() {
			// The cell count is read from ImageList on every call, so after ImageList changes the
			// grid changes only once notifyDataSetChanged is called.
			return ImageList.getInstance().getCurrentImages();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; getItem returns null and nothing here reads items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;

			// With no view to recycle, a cell is inflated and its holder stored as the tag;
			// otherwise the holder is read back from the recycled view.
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				holder.checkBox = (CheckBox) view.findViewById(R.id.itemCheckBox);
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				});

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			ImageLoader imgInstance = ImageLoader.getInstance();
			// The loader is configured before the first display call, so the first bound cell
			// already uses this fragment's configuration.
			imgInstance.init(imageLoaderConfiguration);
			imgInstance.displayImage(ImageList.getInstance().get_image_link(position),
					holder.imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current,
								int total) {
							// Turns bytes into a percentage, e.g. 300 of 1200 gives Math.round(100
							// * 300 / 1200) = 25.
							holder.progressBar.setProgress(Math.round(100.0f * current / total));
						}
					});

			// The checkbox id is reset to the current position on every bind, because the click
			// handler takes the position from it and a recycled checkbox still carries its
			// previous cell's id.
			holder.checkBox.setId(position);
			holder.position = position;

			// The checked state is rebuilt from listImageSelected, so a reused cell never shows
			// another position's check mark.
			boolean find_image_in_saved = false;
			for (int i = 0; i < listImageSelected.size(); i++) {
				if (position == listImageSelected.get(i)) {
					find_image_in_saved = true;
				}
			}

			holder.checkBox.setChecked(find_image_in_saved);

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int id = cb.getId();
					Log.d("ImageList", "CheckBox Id =" + id + ", isCheck = " + cb.isChecked());
					if (cb.isChecked()) {
						listImageSelected.add(id);
					} else {
						// Integer.valueOf makes remove(Object) match the stored value; passing the
						// int would call remove(int) and drop the element at that index instead.
						listImageSelected.remove(Integer.valueOf(id));
					}

					// Each click re-evaluates the menu: it appears with the first checked cell and
					// goes when the last is unchecked.
					if (listImageSelected.size() > 0) {
						showMenu();
					} else {
						hideMenu();
					}

				}
			});

			return view;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fr_image_grid, container, false);

		listView = (GridView) rootView.findViewById(R.id.grid);
		rlMenu = (LinearLayout) rootView.findViewById(R.id.rlMenu);
		btn_load_more = (ProgressButton) rootView.findViewById(R.id.btnLoadMore);
		btn_load_more.setLoadingState(false);

		 btnHide = (Button) rootView.findViewById(R.id.btnHide);
		 btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		 btnShow = (Button) rootView.findViewById(R.id.btnShow);
		 btnSave = (Button) rootView.findViewById(R.id.btnSaveImg);

		 String folerCache = ImageLoader.getInstance().getDiskCache().getDirectory()
		 .getAbsolutePath();
		 Log.d("ImageList", "Cache folder = " + folerCache);

		 interstitial = new InterstitialAd(getActivity());

		btn_load_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button is disabled until onPostExecute re-enables it, so a second load-more
				// task cannot start while one is running.
				btn_load_more.setLoadingState(null);
				btn_load_more.setEnabled(false);
				new ImageLinkLoadMore().execute();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMenu();
				// Only on-screen cells exist as child views, so only they are unchecked here;
				// cells scrolled back in later read the cleared list when bound.
				for (int j = 0; j < listView.getChildCount(); j++) {
					View v2 = listView.getChildAt(j);
					if (v2 instanceof CheckBox) {
						((CheckBox) v2).setChecked(false);
					} else if (v2 instanceof ViewGroup) {
						uncheckAllChildrenCascade((ViewGroup) v2);
					}
				}
				listImageSelected.clear();

			}

		});

		btnShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ImageList instance = ImageList.getInstance();
				 // Hidden images are restored before the list is refreshed, so the refresh sees
				 // the full set.
				 instance.RestoreAllHideImages();
				 hideMenu();
				 instance.refreshImageList();
				 for (int j = 0; j < listView.getChildCount(); j++) {
				 View v2 = listView.getChildAt(j);
				 if (v2 instanceof CheckBox) {
				 ((CheckBox) v2).setChecked(false);
				 } else if (v2 instanceof ViewGroup) {
				 uncheckAllChildrenCascade((ViewGroup) v2);
				 }
				 }
				listImageSelected.clear();
			}
		});

		btnHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ImageList image_instance = ImageList.getInstance();
				 // Every selected position is marked ignored first, then hideIgnoreImage is called
				 // once for the whole batch; the selection is cleared before the refresh, so no
				 // rebinding cell finds a stale checked position.
				 for (Integer id : listImageSelected) {
				 image_instance.setIgnoreImage(id, true);
				 }
				 ImageList.getInstance().hideIgnoreImage(true);
				listImageSelected.clear();
				 ImageList.getInstance().refreshImageList();
				hideMenu();
			}

		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSelectedImages();
			}
		});

		// Registered with ImageList so code outside this fragment can make the grid re-read its
		// count.
		ImageList.ImageListRefresh disp = new ImageList.ImageListRefresh() {
			@Override
			public void refreshImageList() {
				// The count changes after hide and show, so the adapter is told its data changed.
				if (listView != null) {
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
			}
		};
		ImageList.getInstance().regImageRefreshHandler(disp);
		mAdapter = new ImageAdapter();
		listView.setAdapter(mAdapter);
		// While is_lock is set, a tap shows a wait message instead of opening the image.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (is_lock) {
					Toast.makeText(getActivity(),
							mContext.getString(R.string.toast_wait_load_more), Toast.LENGTH_LONG)
							.show();
				} else {
					startImagePagerActivity(position);
				}
			}
		});

		// The view starts with nothing selected, so the load-more button is shown and the menu
		// hidden.
		hideMenu();

		return rootView;
	}

	private void saveSelectedImages() {
		DirectoryChooserDialog directoryChooserDialog = new DirectoryChooserDialog(getActivity(),
				new DirectoryChooserDialog.ChosenDirectoryListener() {
					@Override
					public void onChosenDir(String chosenDir) {
						// The chosen folder is kept so the next chooser opens at it.
						m_chosenDir = chosenDir;
						ArrayList<String> tempList = new ArrayList<String>();
						// Positions are mapped to links before listImageSelected is cleared below;
						// SaveImageAsync gets its own new list, so clearing the selection does not
						// touch the images being saved.
						for (Integer index : listImageSelected) {
							String imageUrl = ImageList.getInstance().get_image_link(index);
							tempList.add(imageUrl);
						}

						new SaveImageAsync(getActivity(), tempList, chosenDir).execute();

						listImageSelected.clear();
						ImageList.getInstance().refreshImageList();
						hideMenu();
					}
				});
		// Toggle new folder button enabling
		directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
		// Load directory chooser dialog for initial 'm_chosenDir' directory.
		// The registered callback will be called upon final directory selection.
		directoryChooserDialog.chooseDirectory(m_chosenDir);
	}

	private void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new request is built on every resume; if loading fails the listener destroys and hides
		// the banner, and the next resume makes it visible again.
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		 adView.setVisibility(View.VISIBLE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.destroy();
				adView.setVisibility(View.GONE);
			}
		});
		adView.loadAd(adRequest);
	}

	/**
	 * doInBackground runs off the main thread and calls into ImageList; onPreExecute and
	 * onPostExecute run on the main thread, so they are where the lock, the adapter and the button
	 * are changed.
	 */
	private class ImageLinkLoadMore extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			// Set on the main thread as the button is pressed, before a tap can come.
			is_lock = true;
		}

		@Override
		protected void onPostExecute(Integer result) {
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			ImageList image_instance = ImageList.getInstance();
			// The updated link list is written to ImageList's cache file whether or not the fetch
			// succeeded.
			image_instance.SaveCacheImageList(image_instance.getCacheFilePath());
			btn_load_more.setLoadingState(false);
			btn_load_more.setEnabled(true);
			HttpUtils.HttpError err = image_instance.getHttpError();
			// An unknown-host error gets the network message; any other result that is not HTTP_OK
			// gets the general error message; HTTP_OK shows nothing.
			if (err == HttpUtils.HttpError.UNKNOW_HOST_ERROR) {
				Toast.makeText(mContext, mContext.getString(R.string.error_network_msg),
						Toast.LENGTH_LONG).show();
			} else if (err != HttpUtils.HttpError.HTTP_OK) {
				Toast.makeText(mContext, mContext.getString(R.string.error_common_msg),
						Toast.LENGTH_LONG).show();
			}
			is_lock = false;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			 ImageList image_instance = ImageList.getInstance();
			// Until isFirstDownload reports true, a press fetches the first batch from the link;
			// later presses load the next batch.
			if (!image_instance.isFirstDownload()) {
				Log.d("ImageGridFragment", "download first ==============");
				 image_instance.downloadImageFromLinkFirst();
			}
			else {
				Log.d("ImageGridFragment", "Load more ==============");
				image_instance.loadMoreImage(mContext);
			}
			return 1;
		}
	}
}
