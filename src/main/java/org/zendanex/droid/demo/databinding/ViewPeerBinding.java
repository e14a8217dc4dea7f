/*
 * Declares the public face of a peer card binding: two indicator image views, a nested peerView
 * binding and a bindable PeerProps that a subclass applies through setPeerProps. The static
 * inflate and bind methods create or attach a binding for the view_peer layout, using the default
 * binding component unless one is passed.
 */
package org.zendanex.droid.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.R;
import org.zendanex.droid.demo.vm.PeerProps;

public abstract class ViewPeerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView camOff;

  @NonNull
  public final ImageView micOff;

  /**
   * Holds the last PeerProps passed to setPeerProps, and getPeerProps returns it. It may be null.
   */
  @Bindable
  protected PeerProps mPeerProps;

  @NonNull
  public final ViewPeerViewBinding peerView;

  protected ViewPeerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView camOff, ImageView micOff, ViewPeerViewBinding peerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.camOff = camOff;
    this.micOff = micOff;
    this.peerView = peerView;
    // Registers the nested binding as contained, so its rebinds run as part of this binding's
    // pass.
    setContainedBinding(this.peerView);
  }

  public abstract void setPeerProps(@Nullable PeerProps peerProps);

  @Nullable
  public PeerProps getPeerProps() {
    return mPeerProps;
  }

  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_peer and returns its binding. With attachToRoot true, the view
    // is added to root.
    return ViewDataBinding.<ViewPeerBinding>inflateInternal(inflater, R.layout.view_peer, root,
        attachToRoot, component);
  }

  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ViewPeerBinding>inflateInternal(inflater, R.layout.view_peer, null, false, component);
  }

  public static ViewPeerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPeerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_peer. bind looks up the binding by that
    // layout id.
    return (ViewPeerBinding)bind(component, view, R.layout.view_peer);
  }
}
