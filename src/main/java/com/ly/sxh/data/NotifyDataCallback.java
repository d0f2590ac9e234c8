/*
 * Callback with three outcomes: a data array, no more data, or empty.
 */
package com.ly.sxh.data;

public interface NotifyDataCallback {
    abstract void done(Object[] data);

    abstract void noMore();

    abstract void empty();
}
