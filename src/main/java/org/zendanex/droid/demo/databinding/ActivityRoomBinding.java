/*
 * Declares the binding object for the room screen layout (R.layout.activity_room). It holds final
 * references to that layout's views, including the status and control icons, the invitation text,
 * the remote peer list and the local MeView, plus the RoomProps variable they display. Callers get
 * an instance from one of the static inflate or bind factories, all of which go through
 * ViewDataBinding. They then call setRoomProps, which a concrete subclass implements to push the
 * props' values into these views.
 */
package org.zendanex.droid.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.zendanex.droid.demo.R;
import org.zendanex.droid.demo.view.MeView;
import org.zendanex.droid.demo.vm.RoomProps;

public abstract class ActivityRoomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView hideVideos;

  @NonNull
  public final TextView invitationLink;

  @NonNull
  public final MeView me;

  @NonNull
  public final ImageView muteAudio;

  @NonNull
  public final RecyclerView remotePeers;

  @NonNull
  public final ImageView restartIce;

  @NonNull
  public final ImageView roomState;

  @NonNull
  public final TextView version;

  @Bindable
  protected RoomProps mRoomProps;

  /**
   * The view arguments arrive already located by the subclass; _localFieldCount is the number of
   * observable fields the subclass will watch through updateRegistration slots.
   */
  protected ActivityRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView hideVideos, TextView invitationLink, MeView me, ImageView muteAudio,
      RecyclerView remotePeers, ImageView restartIce, ImageView roomState, TextView version) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hideVideos = hideVideos;
    this.invitationLink = invitationLink;
    this.me = me;
    this.muteAudio = muteAudio;
    this.remotePeers = remotePeers;
    this.restartIce = restartIce;
    this.roomState = roomState;
    this.version = version;
  }

  public abstract void setRoomProps(@Nullable RoomProps roomProps);

  @Nullable
  public RoomProps getRoomProps() {
    return mRoomProps;
  }

  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil, so binding adapters that need one resolve
    // against it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRoomBinding>inflateInternal(inflater, R.layout.activity_room, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy.
    return ViewDataBinding.<ActivityRoomBinding>inflateInternal(inflater, R.layout.activity_room, null, false, component);
  }

  public static ActivityRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view tree was inflated from activity_room; the layout id is passed so
    // the base class can match the view's tag to this layout.
    return (ActivityRoomBinding)bind(component, view, R.layout.activity_room);
  }
}
