/*
 * Maps this app's layout ids and root-view tags to binding classes, using three parallel tables.
 * getDataBinder finds the layout's index, checks the root tag against the name at that index and
 * builds the binding class chosen by that index. getLayoutId runs the same tag match the other
 * way, and convertBrIdToString reads a BR id as an index.
 */
package org.zendanex.droid.demo;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.databinding.ActivityRoomBindingImpl;
import org.zendanex.droid.demo.databinding.ViewMeBindingImpl;
import org.zendanex.droid.demo.databinding.ViewPeerBindingImpl;
import org.zendanex.droid.demo.databinding.ViewPeerViewBindingImpl;

/**
 * Maps this app's binding layouts to their binding classes. A layout's root carries the tag
 * "layout/NAME_0", which tells that the view was inflated from that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Index i of LAYOUT_NAMES and LAYOUT_IDS is the same layout. That order must also match the
     * switch cases in getDataBinder.
     */
    private static final String[] LAYOUT_NAMES = {"activity_room", "view_me", "view_peer", "view_peer_view"};

    /**
     * Each position equals the BR constant of that name; for example, id 3 gives "peerViewProps".
     */
    private static final String[] BR_NAMES = {"_all", "meProps", "peerProps", "peerViewProps", "roomProps"};

    private static final int[] LAYOUT_IDS = {R.layout.activity_room, R.layout.view_me, R.layout.view_peer, R.layout.view_peer_view};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            if (LAYOUT_IDS[i] != layoutId) {
                continue;
            }
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // For view_me, at index 1, the only accepted tag is "layout/view_me_0".
            if (!("layout/" + LAYOUT_NAMES[i] + "_0").equals(tag)) {
                throw new IllegalArgumentException("The tag for " + LAYOUT_NAMES[i] + " is invalid. Received: " + tag);
            }
            // Index 3, view_peer_view, is the only one left to reach default.
            switch (i) {
                case 0:
                    return new ActivityRoomBindingImpl(component, view);
                case 1:
                    return new ViewMeBindingImpl(component, view);
                case 2:
                    return new ViewPeerBindingImpl(component, view);
                default:
                    return new ViewPeerViewBindingImpl(component, view);
            }
        }
        // Null says this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts has a <merge> root, the only case that binds several root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            if (("layout/" + LAYOUT_NAMES[i] + "_0").equals(tag)) {
                return LAYOUT_IDS[i];
            }
        }
        // 0 is returned for any unknown or null tag, since equals on null is false.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Ids outside 0..4, such as -1 or 5, give null.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
