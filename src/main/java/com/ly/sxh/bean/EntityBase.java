/*
 * Base class giving xUtils table beans their @Id _id column, which is 1 until set.
 */
package com.ly.sxh.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 所有数据库操作Bean的基类
 */
public abstract class EntityBase {
	/**
	 * 数据库唯一识别id
	 */
	@Id
	private int _id = 1;

	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}
}
