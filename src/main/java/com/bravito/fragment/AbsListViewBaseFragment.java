package com.bravito.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.bravito.activity.SimpleImageActivity;

/**
 * A fragment that shows the images in a list view and opens one of them in the pager.
 */
public abstract class AbsListViewBaseFragment extends Fragment {
	protected AbsListView listView;

	protected void startImagePagerActivity(int position) {
		Intent intent = new Intent(getActivity(), SimpleImageActivity.class);
		intent.putExtra("com.happ.FRAGMENT_INDEX", ImagePagerFragment.INDEX);
		intent.putExtra(ImagePagerFragment.IMAGE_POSITION, position);
		startActivity(intent);
	}
}
