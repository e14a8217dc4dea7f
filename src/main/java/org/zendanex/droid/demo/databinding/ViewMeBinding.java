/*
 * Declares the binding object for the local participant's view (R.layout.view_me). It holds
 * references to the camera, microphone, share and camera-switch icons, their LinearLayout
 * container, and a nested ViewPeerViewBinding for the included peer view. The MeProps variable
 * lives here, and setMeProps is left for a concrete subclass to apply. Instances come from the
 * static inflate or bind factories, which all resolve through ViewDataBinding with the view_me
 * layout id.
 */
package org.zendanex.droid.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.R;
import org.zendanex.droid.demo.vm.MeProps;

public abstract class ViewMeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cam;

  @NonNull
  public final ImageView changeCam;

  @NonNull
  public final LinearLayout controls;

  @NonNull
  public final ImageView mic;

  /**
   * A binding of its own for the included layout rather than a plain view, so its variables are
   * set on it separately.
   */
  @NonNull
  public final ViewPeerViewBinding peerView;

  @NonNull
  public final ImageView share;

  @Bindable
  protected MeProps mMeProps;

  protected ViewMeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView cam,
      ImageView changeCam, LinearLayout controls, ImageView mic, ViewPeerViewBinding peerView,
      ImageView share) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cam = cam;
    this.changeCam = changeCam;
    this.controls = controls;
    this.mic = mic;
    this.peerView = peerView;
    // Marks this binding as the container of peerView, so the nested binding's rebind requests are
    // routed through this binding rather than scheduled on their own.
    setContainedBinding(this.peerView);
    this.share = share;
  }

  public abstract void setMeProps(@Nullable MeProps meProps);

  @Nullable
  public MeProps getMeProps() {
    return mMeProps;
  }

  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewMeBinding>inflateInternal(inflater, R.layout.view_me, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToRoot false; the caller must attach the returned root
    // itself.
    return ViewDataBinding.<ViewMeBinding>inflateInternal(inflater, R.layout.view_me, null, false, component);
  }

  public static ViewMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_me, whose id is passed so the base class
    // can match the view's layout tag.
    return (ViewMeBinding)bind(component, view, R.layout.view_me);
  }
}
