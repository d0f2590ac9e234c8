package com.ly.sxh.baidu.clusterutil.clustering.algo;

import com.ly.sxh.baidu.clusterutil.clustering.Cluster;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Logic for computing markers that should be grouped together into clusters at various zoom levels.
 */
public interface Algorithm<T extends ClusterItem> {
    /**
     * Adds an item to the algorithm
     * @param item the item to be added
     */
    void addItem(T item);

    /**
     * Adds a collection of items to the algorithm
     * @param items the items to be added
     */
    void addItems(Collection<T> items);
    
    /**
     * Gets the cluster info from the algorithm.
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * Gets the data points contained within this algorithm.
     */

    Collection<T> getItems();

    /**
     * Removes all items from the algorithm.
     */
    void clearItems();
    
    /**
     * Removes a single item, the counterpart of addItem; clearItems removes all of them.
     */
    void removeItem(T item);
}
