package com.ly.sxh.baidu.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.ly.sxh.baidu.clusterutil.MarkerManager;
import com.ly.sxh.baidu.clusterutil.clustering.algo.Algorithm;
import com.ly.sxh.baidu.clusterutil.clustering.algo.DistanceBasedAlgorithm;
import com.ly.sxh.baidu.clusterutil.clustering.view.ClusterRenderer;
import com.ly.sxh.baidu.clusterutil.clustering.view.DefaultClusterRenderer;

import java.util.Collection;

/**
 * Groups items by distance at the map's zoom and draws one marker per item or cluster; a zoom
 * change groups them again.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
    private final BaiduMap mMap;
    private final MarkerManager mMarkerManager = new MarkerManager();
    private final Algorithm<T> mAlgorithm = new DistanceBasedAlgorithm<T>();
    private final ClusterRenderer<T> mRenderer;
    private float mPreviousZoom = -1;

    public ClusterManager(Context context, BaiduMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<T>(context, map, mMarkerManager);
    }

    public MarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
    }

    public void clearItems() {
        mAlgorithm.clearItems();
    }

    /** Removes the markers this manager drew. */
    public void clear() {
        mRenderer.clear();
    }

    public void cluster() {
        mPreviousZoom = mMap.getMapStatus().zoom;
        mRenderer.onClustersChanged(mAlgorithm.getClusters(mPreviousZoom));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != mPreviousZoom) {
            cluster();
        }
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }
}
