/*
 * Maps one row of the file_bean table through DbUtils annotations, keyed by the string id column;
 * each field maps to the column of the same name.
 */
package com.ly.sxh.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 已下载的景区资源包记录（DbUtils 表）
 */
@Table(name = "file_bean")
public class FileBean {
	@Id(column = "id")
	private String id;
	@Column(column = "name")
	private String name;
	@Column(column = "size")
	private long size;
	/**
	 * Held as a double, so a version such as 1.10 reads back as 1.1.
	 */
	@Column(column = "version")
	private double version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}
}
