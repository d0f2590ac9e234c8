package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for the xUtils 2 source tag of a loaded bitmap: the disk cache, or the uri itself (a
 * file, an assets/ path or a download).
 */
public enum BitmapLoadFrom {
	DISK_CACHE, URI
}
