package com.ly.sxh.wheelview;

/**
 * WheelAdapter interface.
 */
public interface WheelAdapter {
    
    /**
     * 在wheelview中的item个数,值必须大于0，但是高度必须能容纳
     */
    public int getItemsCount();
    
    /**
     * 获取指定index上的文本
     */
    public String getItem(int index);
    
    /**
     * 获取item的最大长度。如果为< = 0，则使用当前长度。
     * 如果最大长度> 当前长度，则将添加空长度。
     */
    public int getMaximumLength();
}
