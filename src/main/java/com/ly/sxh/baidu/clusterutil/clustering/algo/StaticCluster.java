/*
 * Holds a fixed center and the items added to it, and serves both through the Cluster interface.
 * Adding items never moves the position, and items keep the order they were added in.
 */
package com.ly.sxh.baidu.clusterutil.clustering.algo;

import com.baidu.mapapi.model.LatLng;
import com.ly.sxh.baidu.clusterutil.clustering.Cluster;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster at a fixed position with the items grouped there.
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    private final LatLng mCenter;
    /**
     * getItems returns this list itself, so a caller that changes the returned collection changes
     * the cluster.
     */
    private final List<T> mItems = new ArrayList<T>();

    public StaticCluster(LatLng center) {
        mCenter = center;
    }

    public void add(T t) {
        mItems.add(t);
    }

    @Override
    public LatLng getPosition() {
        return mCenter;
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getSize() {
        return mItems.size();
    }

    @Override
    public Collection<T> getItems() {
        return mItems;
    }
}
