/*
 * Plain data holder with no checks or defaults: sortLetters must be set before the entry reaches
 * PinyinComparator or SortAdapter, which call methods on it, while id is read by neither.
 */
package com.ly.sxh.sortlist;

/**
 * A city in the sorted list: its name, id and the letter it is filed under (A-Z or #).
 */
public class SortModel {

	private String name;
	private int id;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
