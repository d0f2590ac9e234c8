package com.ly.sxh.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * 获取项目视图的数量
	 *
	 */
	public int getItemsCount();

	/**
	 * 在指定位置返回一个项目视图
	 *
	 * @param index 指定当前项目的位置
	 * @param convertView 可重用视图
	 * @param parent 父视图
	 * @return 项视图
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回空项目视图
	 *
	 * @param convertView 可重用视图
	 * @param parent 父视图
	 * @return 空的项目视图
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据集观察者
	 *
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销数据集观察者
	 *
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
