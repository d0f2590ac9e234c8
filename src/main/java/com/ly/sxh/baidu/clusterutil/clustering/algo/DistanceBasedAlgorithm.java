package com.ly.sxh.baidu.clusterutil.clustering.algo;

import com.ly.sxh.baidu.clusterutil.clustering.Cluster;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterItem;
import com.ly.sxh.baidu.clusterutil.projection.Point;
import com.ly.sxh.baidu.clusterutil.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items in order: each item not yet taken starts a cluster at its own position and takes
 * every free item within MAX_DISTANCE_AT_ZOOM screen pixels at the given zoom.
 */
public class DistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {
    public static final int MAX_DISTANCE_AT_ZOOM = 100; // 屏幕像素
    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    private final List<T> mItems = new ArrayList<T>();

    @Override
    public void addItem(T item) {
        mItems.add(item);
    }

    @Override
    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    @Override
    public void clearItems() {
        mItems.clear();
    }

    @Override
    public void removeItem(T item) {
        mItems.remove(item);
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // The world is 256 * 2^zoom pixels wide; the projection square is 1 wide.
        double span = MAX_DISTANCE_AT_ZOOM / (256 * Math.pow(2, zoom));
        Set<StaticCluster<T>> clusters = new HashSet<StaticCluster<T>>();
        Set<T> taken = new HashSet<T>();
        for (T item : mItems) {
            if (taken.contains(item)) {
                continue;
            }
            Point p = PROJECTION.toPoint(item.getPosition());
            StaticCluster<T> cluster = new StaticCluster<T>(item.getPosition());
            for (T other : mItems) {
                Point q = PROJECTION.toPoint(other.getPosition());
                if (!taken.contains(other) && Math.abs(p.x - q.x) <= span && Math.abs(p.y - q.y) <= span) {
                    taken.add(other);
                    cluster.add(other);
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        return mItems;
    }
}
