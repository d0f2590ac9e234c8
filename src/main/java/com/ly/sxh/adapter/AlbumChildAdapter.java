package com.ly.sxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ly.sxh.R;

import java.util.List;

/**
 * 本地图片网格：每格显示一张图片文件，格子按网格的列宽做成正方形。
 */
public class AlbumChildAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;
	private GridView gridView;
	private BitmapUtils bitmapUtils;

	public AlbumChildAdapter(Context context, List<String> list, GridView gridView) {
		this.list = list;
		this.gridView = gridView;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_album_image, null);
			convertView.findViewById(R.id.tv_add).setVisibility(View.GONE);
		}
		imageView = (ImageView) convertView.findViewById(R.id.iv_image);
		setSquare(gridView, imageView);
		bitmapUtils.display(imageView, list.get(position));
		return convertView;
	}

	/**
	 * Once the grid has measured its columns, each cell is as tall as it is wide.
	 */
	static void setSquare(GridView gridView, View cell) {
		int width = gridView.getColumnWidth();
		if (width > 0) {
			cell.getLayoutParams().height = width;
		}
	}
}
