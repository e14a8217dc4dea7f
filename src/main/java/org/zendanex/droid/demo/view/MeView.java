/*
 * Inflates the own-tile layout into this frame. setProps hands a MeProps to the data binding,
 * whose observable fields then drive what the tile shows.
 */
package org.zendanex.droid.demo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.zendanex.droid.demo.databinding.ViewMeBinding;
import org.zendanex.droid.demo.vm.MeProps;

/**
 * The room screen's own tile: view_me, bound to this client's MeProps.
 */
public class MeView extends FrameLayout {
    private final ViewMeBinding mBinding;

    public MeView(Context context) {
        this(context, null);
    }

    public MeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attach set to true, the inflated layout becomes a child of this frame at once, so
        // no addView is needed.
        mBinding = ViewMeBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setProps(MeProps props) {
        mBinding.setMeProps(props);
    }
}
