/*
 * Orders FileBean objects by numeric id ascending, so id "3" sorts before "10".
 */
package com.ly.sxh.data;

import com.ly.sxh.bean.FileBean;

import java.util.Comparator;

public class SortComparator implements Comparator {
	public int compare(Object obj1, Object obj2) {
		FileBean fileBean1 = (FileBean) obj1;
		FileBean fileBean2 = (FileBean) obj2;
		// Integer.valueOf throws NumberFormatException for a non-numeric id.
		int i = Integer.valueOf(fileBean1.getId()) - Integer.valueOf(fileBean2.getId());
		 return i;
	}
}
