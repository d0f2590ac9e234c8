/*
 * Defines the drawing side of clustering. onAdd and onRemove are lifecycle hooks.
 * onClustersChanged receives each new set of clusters to draw. The four setters pass in click
 * callbacks typed by the listener interfaces nested in ClusterManager, for whole clusters, single
 * items, and their info windows.
 */
package com.ly.sxh.baidu.clusterutil.clustering.view;

import com.ly.sxh.baidu.clusterutil.clustering.Cluster;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterItem;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterManager;

import java.util.Set;

/**
 * Renders clusters.
 */
public interface ClusterRenderer<T extends ClusterItem> {

    void onAdd();

    void onRemove();

    /**
     * Called when the clusters should be re-rendered.
     *
     * @param clusters the set of clusters
     */

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);

    void clear();

}
