package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

import java.util.List;

/**
 * 写游记时选中的图片：每格一张图，最后一格是“添加图片”。
 */
public class WriteTravelAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> fileList;
	private GridView gridView;
	private BitmapUtils bitmapUtils;

	/**
	 * @param state 调用方只传 0（普通编辑状态）
	 */
	public WriteTravelAdapter(Context context, List<String> fileList, GridView gridView, int state) {
		this.fileList = fileList;
		this.gridView = gridView;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// The add cell always comes last.
		return fileList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < fileList.size() ? fileList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_album_image, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
		TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
		AlbumChildAdapter.setSquare(gridView, imageView);
		AlbumChildAdapter.setSquare(gridView, tvAdd);
		if (position < fileList.size()) {
			imageView.setVisibility(View.VISIBLE);
			tvAdd.setVisibility(View.GONE);
			bitmapUtils.display(imageView, fileList.get(position));
		} else {
			imageView.setVisibility(View.GONE);
			tvAdd.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
