/*
 * Shows a dialog for walking a folder tree. chooseDirectory builds the list, the New folder button
 * and the OK and Cancel buttons, and walkTo refills the list and the title on each move. Every
 * move goes through walkTo, the only place that sets mDir, so mDir is the folder on screen and is
 * what OK hands to the listener. The adapter and the dialog are made anew on each chooseDirectory
 * call and are shared by all the click handlers.
 */
package com.bravito.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bravito.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog that lists a folder's folders to walk into, and ".." to go up, can make a new folder,
 * and on OK hands the folder it shows to the listener.
 */
public class DirectoryChooserDialog {
	/**
	 * The first list entry whenever the shown folder has a parent; a tap on it walks to
	 * getParentFile() rather than into a child.
	 */
	private static final String PARENT = "..";

	private Context mContext;
	private ChosenDirectoryListener mListener;
	/**
	 * Read only when chooseDirectory builds the view, so a change here affects the next dialog,
	 * not one already open.
	 */
	private boolean mNewFolderEnabled = true;
	private File mDir;
	private ArrayAdapter<String> mAdapter;
	private AlertDialog mDialog;

	public interface ChosenDirectoryListener {
		public void onChosenDir(String chosenDir);
	}

	public DirectoryChooserDialog(Context context, ChosenDirectoryListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void setNewFolderEnabled(boolean enabled) {
		mNewFolderEnabled = enabled;
	}

	/**
	 * Opens at dir, or at the external storage folder when dir is empty.
	 */
	public void chooseDirectory(String dir) {
		if (dir == null || dir.length() == 0)
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_directory_chooser, null);
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView dirList = (ListView) view.findViewById(R.id.dirList);
		dirList.setAdapter(mAdapter);
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String name = mAdapter.getItem(position);
				walkTo(PARENT.equals(name) ? mDir.getParentFile() : new File(mDir, name));
			}
		});

		Button btnNewFolder = (Button) view.findViewById(R.id.btnNewFolder);
		btnNewFolder.setVisibility(mNewFolderEnabled ? View.VISIBLE : View.GONE);
		btnNewFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askNewFolder();
			}
		});

		// The dialog is created before the first walkTo because walkTo sets the dialog's title; in
		// the other order mDialog would still be null there.
		mDialog = new AlertDialog.Builder(mContext).setTitle(dir).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onChosenDir(mDir.getAbsolutePath());
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		walkTo(new File(dir));
		mDialog.show();
	}

	private void walkTo(File dir) {
		mDir = dir;
		mAdapter.clear();
		if (dir.getParentFile() != null)
			mAdapter.add(PARENT);
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when dir is not a readable folder; the list then holds just the
		// parent entry, if there is one.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					names.add(file.getName());
			}
		}
		// Plain String order puts capitals first, so "b", "A", "a" show as "A", "a", "b".
		Collections.sort(names);
		for (String name : names)
			mAdapter.add(name);
		mDialog.setTitle(dir.getAbsolutePath());
	}

	/**
	 * Asks for a name, makes that folder in the one shown and walks into it.
	 */
	private void askNewFolder() {
		final EditText input = new EditText(mContext);
		new AlertDialog.Builder(mContext).setTitle(R.string.new_folder).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File folder = new File(mDir, input.getText().toString());
						// mkdir gives false when the folder already exists or cannot be made; the
						// dialog then stays on the same folder and shows no message.
						if (folder.mkdir())
							walkTo(folder);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
