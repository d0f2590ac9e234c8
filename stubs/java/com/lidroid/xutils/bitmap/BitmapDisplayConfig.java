package com.lidroid.xutils.bitmap;

/**
 * Stand-in for the xUtils 2 display settings handed to BitmapLoadCallBack.onLoadCompleted. The app
 * sets no display option, so BitmapUtils passes one default instance.
 */
public class BitmapDisplayConfig {
}
