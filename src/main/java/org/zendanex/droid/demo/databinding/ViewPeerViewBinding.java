/*
 * Binds the view_peer_view layout to a PeerViewProps model. It holds one final reference per view
 * the binding works with, plus the bound model, which the getter returns and a subclass's
 * setPeerViewProps writes. The static inflate and bind factories all come down to ViewDataBinding
 * calls keyed on R.layout.view_peer_view, and use the default binding component when the caller
 * passes none.
 */
package org.zendanex.droid.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.R;
import org.zendanex.droid.demo.vm.PeerViewProps;
import org.webrtc.SurfaceViewRenderer;

public abstract class ViewPeerViewBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout box;

  @NonNull
  public final TextView deviceVersion;

  @NonNull
  public final LinearLayout icons;

  @NonNull
  public final ImageView info;

  @NonNull
  public final EditText meDisplayName;

  @NonNull
  public final LinearLayout peer;

  @NonNull
  public final TextView peerDisplayName;

  @NonNull
  public final ImageView stats;

  @NonNull
  public final LinearLayout videoHidden;

  @NonNull
  public final SurfaceViewRenderer videoRenderer;

  /**
   * Protected so the concrete setter can store the model here. getPeerViewProps reads only this
   * field, so it shows whatever the last setPeerViewProps call stored, including null.
   */
  @Bindable
  protected PeerViewProps mPeerViewProps;

  /**
   * _localFieldCount goes to the base class as the number of observable slots it must track. The
   * view arguments are stored unchanged in the public final fields.
   */
  protected ViewPeerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout box, TextView deviceVersion, LinearLayout icons, ImageView info,
      EditText meDisplayName, LinearLayout peer, TextView peerDisplayName, ImageView stats,
      LinearLayout videoHidden, SurfaceViewRenderer videoRenderer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.box = box;
    this.deviceVersion = deviceVersion;
    this.icons = icons;
    this.info = info;
    this.meDisplayName = meDisplayName;
    this.peer = peer;
    this.peerDisplayName = peerDisplayName;
    this.stats = stats;
    this.videoHidden = videoHidden;
    this.videoRenderer = videoRenderer;
  }

  /**
   * Implementations must store the value in mPeerViewProps and schedule a rebind, or
   * getPeerViewProps and the views fall out of step.
   */
  public abstract void setPeerViewProps(@Nullable PeerViewProps peerViewProps);

  @Nullable
  public PeerViewProps getPeerViewProps() {
    return mPeerViewProps;
  }

  @NonNull
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with DataBindingUtil's default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every binding made by these factories is for view_peer_view.
    return ViewDataBinding.<ViewPeerViewBinding>inflateInternal(inflater, R.layout.view_peer_view, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated root is left detached and the
    // caller must add it to a parent.
    return ViewDataBinding.<ViewPeerViewBinding>inflateInternal(inflater, R.layout.view_peer_view, null, false, component);
  }

  public static ViewPeerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPeerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding created for this layout id is a ViewPeerViewBinding.
    return (ViewPeerViewBinding)bind(component, view, R.layout.view_peer_view);
  }
}
