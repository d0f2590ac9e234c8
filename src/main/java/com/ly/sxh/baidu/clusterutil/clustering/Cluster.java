package com.ly.sxh.baidu.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A collection of {@link ClusterItem} that can be rendered on a map. This can be used to display
 * multiple items that occupy the same (or very similar) position on a map.
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * The position of this cluster.
     */
    LatLng getPosition();

    /**
     * Returns an item from the cluster.
     */
    T getItem(int position);

    /**
     * Returns the number of items within this cluster.
     */
    int getSize();


    /**
     * Returns a collection of the ClusterItems that this Cluster contains.
     *
     * @return a collection of the ClusterItems that this Cluster contains.
     */
    Collection<T> getItems();
}
