/*
 * Draws a set of clusters as map markers and routes marker taps back to the cluster listeners.
 * Each onClustersChanged call first removes every marker this renderer made. It then adds one
 * marker per cluster and registers it with the MarkerManager, together with a click listener bound
 * to that cluster. The setters only store references, and a tap reads the listener field at tap
 * time, so a listener can be set before or after drawing.
 */
package com.ly.sxh.baidu.clusterutil.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.ly.sxh.baidu.clusterutil.MarkerManager;
import com.ly.sxh.baidu.clusterutil.clustering.Cluster;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterItem;
import com.ly.sxh.baidu.clusterutil.clustering.ClusterManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One marker per cluster. A single item shows its own icon and carries its record under the extra
 * key "json"; a cluster shows its size in a circle and carries its records as a JSON array under
 * "array".
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private final Context mContext;
    private final BaiduMap mMap;
    private final MarkerManager mMarkerManager;
    /**
     * Every marker this renderer added and has not yet removed; clear walks this list to take
     * markers off through the MarkerManager.
     */
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private ClusterManager.OnClusterClickListener<T> mClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> mInfoWindowClickListener;
    private ClusterManager.OnClusterItemClickListener<T> mItemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> mItemInfoWindowClickListener;

    public DefaultClusterRenderer(Context context, BaiduMap map, MarkerManager markerManager) {
        mContext = context;
        mMap = map;
        mMarkerManager = markerManager;
    }

    /** Markers are added by onClustersChanged. */
    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        clear();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Rebuilds from scratch; without this, markers from the previous clustering would stay on
        // the map beside the new ones.
        clear();
        for (final Cluster<T> cluster : clusters) {
            Bundle bundle = new Bundle();
            BitmapDescriptor icon;
            // A size of exactly one is drawn as the item itself. Any other size, including zero,
            // takes the else branch and gets a count bubble.
            if (cluster.getSize() == 1) {
                icon = cluster.getItem(0).getBitmapDescriptor();
                bundle.putString("json", cluster.getItem(0).getExtraInfo().toString());
            } else {
                JSONArray array = new JSONArray();
                for (T item : cluster.getItems()) {
                    // Records go into the array in the order getItems yields them, so a cluster of
                    // three items gives a three-element array.
                    array.put(item.getExtraInfo());
                }
                bundle.putString("array", array.toString());
                icon = getClusterIcon(cluster.getSize());
            }
            // The Bundle is attached to the marker as its extra info, so tap handling can read
            // "json" or "array" back from the marker.
            Marker marker = (Marker) mMap.addOverlay(new MarkerOptions().position(cluster.getPosition()).icon(icon).extraInfo(bundle));
            mMarkers.add(marker);
            mMarkerManager.add(marker, new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker m) {
                    // The tap is consumed only when the matching listener is set and returns true;
                    // with no listener the result is false.
                    if (cluster.getSize() == 1) {
                        return mItemClickListener != null && mItemClickListener.onClusterItemClick(cluster.getItem(0));
                    }
                    return mClickListener != null && mClickListener.onClusterClick(cluster);
                }
            });
        }
    }

    /**
     * Builds the count bubble: an oval TextView, 96 by 96 pixels, with the size centred in white,
     * turned into a bitmap by BitmapDescriptorFactory. A new view and bitmap are made on every
     * call, so 50 clusters draw 50 bubbles.
     */
    private BitmapDescriptor getClusterIcon(int size) {
        TextView tv = new TextView(mContext);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC1E88E5);
        tv.setBackground(circle);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(96);
        tv.setHeight(96);
        tv.setText(String.valueOf(size));
        return BitmapDescriptorFactory.fromView(tv);
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        mClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        mInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        mItemInfoWindowClickListener = listener;
    }

    @Override
    public void clear() {
        for (Marker marker : mMarkers) {
            mMarkerManager.remove(marker);
        }
        // Emptying the list after removal keeps a second clear from removing the same markers
        // again.
        mMarkers.clear();
    }
}
