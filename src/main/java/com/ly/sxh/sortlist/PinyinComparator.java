/*
 * Compares two SortModel entries by sort letter first, which decides the order whenever the
 * letters differ; only equal letters fall through to comparing the getSelling strings of the
 * names.
 */
package com.ly.sxh.sortlist;

import java.util.Comparator;

/**
 * Orders by letter, A to Z with "#" last; within a letter by the name's pinyin.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (!o1.getSortLetters().equals(o2.getSortLetters())) {
			if (o1.getSortLetters().equals("#")) {
				return 1;
			}
			if (o2.getSortLetters().equals("#")) {
				return -1;
			}
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
