package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for the xUtils 2 lazy finder type. The app's beans only declare @Finder fields of this
 * type and never read them, so it holds nothing; DbUtils leaves such fields out of the table.
 */
public class FinderLazyLoader<T> {
}
