package com.ly.sxh.utils;

/**
 * 导览列表取本地图片，同 BitMapTool
 */
public class GuideBitmapUtils extends BitMapTool {
}
