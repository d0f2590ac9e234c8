/*
 * Queries the media store for every image, newest first, groups the file paths by bucket name in
 * the order buckets first appear, and lists each group as "name（count）". A tap hands that group's
 * paths and the caller's photoFlag to ShowImageListActivity under request 1100. When that screen
 * answers 1101, its result intent is passed on unchanged to this activity's own caller, and this
 * screen closes. The folders list and the adapter's names are filled in the same loop, so one list
 * position indexes both.
 */
package com.ly.sxh.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.sxh.R;
import com.ly.sxh.activity.basic.BasicBackActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's image folders (media store); a folder opens ShowImageListActivity with its images
 * and the extra "photoFlag", whose 1101 result ("filepath") is handed back to the caller.
 */
public class AlbumActivity extends BasicBackActivity {

	/**
	 * Parallel to the displayed names: entry i holds the image paths of list row i. It is filled
	 * once, in init.
	 */
	private List<ArrayList<String>> folders = new ArrayList<ArrayList<String>>();

	/**
	 * alreadySelected is the number of photos the caller already holds; one photo is picked here
	 * at a time, and the caller keeps its own limit.
	 */
	public static void actionStart(Activity activity, int photoFlag, int alreadySelected) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra("photoFlag", photoFlag);
		// The caller gets its 1101 result, with "filepath", through this request code 1100.
		activity.startActivityForResult(intent, 1100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.title)).setText("本地相册");
		// A LinkedHashMap keeps the query's DATE_ADDED DESC order, so the folder holding the
		// newest image is listed first.
		Map<String, ArrayList<String>> buckets = new LinkedHashMap<String, ArrayList<String>>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 1 is the bucket name. Images without one all go into a single "其他" group.
				String name = cursor.getString(1) == null ? "其他" : cursor.getString(1);
				if (!buckets.containsKey(name)) {
					buckets.put(name, new ArrayList<String>());
				}
				buckets.get(name).add(cursor.getString(0));
			}
			// If query returns null, no folders are added and the list's empty view shows.
			cursor.close();
		}
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, ArrayList<String>> entry : buckets.entrySet()) {
			names.add(entry.getKey() + "（" + entry.getValue().size() + "）");
			folders.add(entry.getValue());
		}
		ListView listView = (ListView) findViewById(R.id.lv_album);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumActivity.this, ShowImageListActivity.class);
				intent.putStringArrayListExtra("data", folders.get(position));
				intent.putExtra("photoFlag", getIntent().getIntExtra("photoFlag", 0));
				startActivityForResult(intent, 1100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished pick (1101) is forwarded. Backing out of the image list leaves this
		// screen open for another folder.
		if (requestCode == 1100 && resultCode == 1101) {
			setResult(1101, data);
			finish();
		}
	}
}
