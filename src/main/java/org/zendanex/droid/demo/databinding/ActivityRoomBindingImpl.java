/*
 * Fills in the room screen binding by copying observable state from RoomProps into the views
 * through BindingAdapters. It locates the views once in its constructor. Each of the six
 * observable fields it reads gets a registration slot (0 to 5) and a dirty bit, and setting new
 * props or invalidating everything raises bits 6 and 7. onFieldChange and setRoomProps only raise
 * bits under the object's lock and request a rebind. executeBindings later takes and clears the
 * bits, then recomputes and reapplies only the groups whose mask overlaps them.
 */
package org.zendanex.droid.demo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.BR;
import org.zendanex.droid.demo.BindingAdapters;
import org.zendanex.droid.demo.R;

public class ActivityRoomBindingImpl extends ActivityRoomBinding  {

    /**
     * No included layouts are declared here, so mapBindings has nothing to resolve as nested
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have an id but no binding expression to their slots in the bindings array (6
     * to 8); slots 0 to 5 are filled from the views' binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.remote_peers, 6);
        sViewsWithIds.put(R.id.me, 7);
        sViewsWithIds.put(R.id.version, 8);
    }
    /**
     * The layout's root RelativeLayout, found in slot 0 of the bindings array.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indices 0 to 8: the root, the five views driven by expressions and the
        // three looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six is the local field count and matches the six registration slots that onFieldChange
        // switches on.
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (org.zendanex.droid.demo.view.MeView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the binding tags that mapBindings used to find these views, so they hold no stale
        // markers after lookup.
        this.hideVideos.setTag(null);
        this.invitationLink.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.muteAudio.setTag(null);
        this.restartIce.setTag(null);
        this.roomState.setTag(null);
        View view = root;
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(view);
        // Forces the first executeBindings pass to write every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is bit 7, and every group mask in executeBindings (0xc5, 0xc2, 0xd0, 0xc8,
                // 0xe0) contains it, so this makes all five groups recompute and all five adapters
                // run.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any raised bit, including those from field changes not yet applied, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // roomProps is the only variable this layout accepts; any other id returns false and
        // leaves the binding untouched.
        if (BR.roomProps == variableId) {
            setRoomProps((org.zendanex.droid.demo.vm.RoomProps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoomProps(@Nullable org.zendanex.droid.demo.vm.RoomProps RoomProps) {
        this.mRoomProps = RoomProps;
        synchronized(this) {
            // Bit 6 (0x40) is also in every group mask, so a new props object rereads all six
            // fields and moves every registration onto the new object's fields.
            mDirtyFlags |= 0x40L;
        }
        // Notifies observers of the binding itself, separately from the view refresh that
        // requestRebind schedules.
        notifyPropertyChanged(BR.roomProps);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; each slot raises its own dirty
        // bit. Returning true tells the base class to request a rebind, and an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeRoomPropsAudioOnly((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeRoomPropsInvitationLink((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeRoomPropsAudioOnlyInProgress((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeRoomPropsConnectionState((androidx.databinding.ObservableField<org.zendanex.droid.lib.RoomClient.ConnectionState>) object, fieldId);
            case 4 :
                return onChangeRoomPropsRestartIceInProgress((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeRoomPropsAudioMuted((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRoomPropsAudioOnly(androidx.databinding.ObservableField<java.lang.Boolean> RoomPropsAudioOnly, int fieldId) {
        // Only a whole-object change (BR._all) raises the bit; a change reported with any other
        // field id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRoomPropsInvitationLink(androidx.databinding.ObservableField<java.lang.String> RoomPropsInvitationLink, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRoomPropsAudioOnlyInProgress(androidx.databinding.ObservableField<java.lang.Boolean> RoomPropsAudioOnlyInProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRoomPropsConnectionState(androidx.databinding.ObservableField<org.zendanex.droid.lib.RoomClient.ConnectionState> RoomPropsConnectionState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRoomPropsRestartIceInProgress(androidx.databinding.ObservableField<java.lang.Boolean> RoomPropsRestartIceInProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRoomPropsAudioMuted(androidx.databinding.ObservableField<java.lang.Boolean> RoomPropsAudioMuted, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared inside the lock, so a change that arrives while views
        // are being written raises a bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Boolean> roomPropsAudioOnly = null;
        androidx.databinding.ObservableField<java.lang.String> roomPropsInvitationLink = null;
        android.view.animation.Animation roomPropsRestartIceAnimation = null;
        java.lang.Boolean roomPropsAudioOnlyInProgressGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> roomPropsAudioOnlyInProgress = null;
        java.lang.Boolean roomPropsAudioMutedGet = null;
        androidx.databinding.ObservableField<org.zendanex.droid.lib.RoomClient.ConnectionState> roomPropsConnectionState = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioOnlyInProgressGet = false;
        java.lang.Boolean roomPropsAudioOnlyGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> roomPropsRestartIceInProgress = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxRoomPropsRestartIceInProgressGet = false;
        // Read once into a local so every group below works from the same props object even if
        // setRoomProps runs meanwhile.
        org.zendanex.droid.demo.vm.RoomProps roomProps = mRoomProps;
        android.view.animation.Animation roomPropsGetConnectingAnimation = null;
        java.lang.String roomPropsInvitationLinkGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioMutedGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> roomPropsAudioMuted = null;
        org.zendanex.droid.lib.RoomClient.ConnectionState roomPropsConnectionStateGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioOnlyGet = false;
        java.lang.Boolean roomPropsRestartIceInProgressGet = null;

        // 0xff covers all eight bits; with none raised, every group below is skipped and no
        // adapter is called.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc5 is bits 0, 2, 6 and 7. For example, a set on audioOnlyInProgress raises 0x4,
            // and 0x4 & 0xc5 is nonzero, so both audio-only fields are reread and hideVideos
            // receives both values.
            if ((dirtyFlags & 0xc5L) != 0) {
                if (roomProps != null) {
                    roomPropsAudioOnly = roomProps.getAudioOnly();
                    roomPropsAudioOnlyInProgress = roomProps.getAudioOnlyInProgress();
                }
                // With null props the field stays null and registering null drops the old listener
                // for that slot, so a replaced props object stops driving this binding.
                updateRegistration(0, roomPropsAudioOnly);
                updateRegistration(2, roomPropsAudioOnlyInProgress);
                if (roomPropsAudioOnly != null) {
                    roomPropsAudioOnlyGet = roomPropsAudioOnly.get();
                }
                if (roomPropsAudioOnlyInProgress != null) {
                    roomPropsAudioOnlyInProgressGet = roomPropsAudioOnlyInProgress.get();
                }
                // safeUnbox maps a null Boolean to false, so missing props or an unset field
                // render as false.
                androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioOnlyGet = androidx.databinding.ViewDataBinding.safeUnbox(roomPropsAudioOnlyGet);
                androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioOnlyInProgressGet = androidx.databinding.ViewDataBinding.safeUnbox(roomPropsAudioOnlyInProgressGet);
            }
            // 0xc2 is bits 1, 6 and 7; when props or the field is null the link stays null and
            // inviteLink receives null.
            if ((dirtyFlags & 0xc2L) != 0) {
                if (roomProps != null) {
                    roomPropsInvitationLink = roomProps.getInvitationLink();
                }
                updateRegistration(1, roomPropsInvitationLink);
                if (roomPropsInvitationLink != null) {
                    roomPropsInvitationLinkGet = roomPropsInvitationLink.get();
                }
            }
            // 0xd0 is bits 4, 6 and 7. The animation is read from the props but not registered, so
            // replacing it alone triggers no refresh; it is picked up only when this group runs.
            if ((dirtyFlags & 0xd0L) != 0) {
                if (roomProps != null) {
                    roomPropsRestartIceAnimation = roomProps.getRestartIceAnimation();
                    roomPropsRestartIceInProgress = roomProps.getRestartIceInProgress();
                }
                updateRegistration(4, roomPropsRestartIceInProgress);
                if (roomPropsRestartIceInProgress != null) {
                    roomPropsRestartIceInProgressGet = roomPropsRestartIceInProgress.get();
                }
                androidxDatabindingViewDataBindingSafeUnboxRoomPropsRestartIceInProgressGet = androidx.databinding.ViewDataBinding.safeUnbox(roomPropsRestartIceInProgressGet);
            }
            // 0xc8 is bits 3, 6 and 7; the connecting animation is likewise unobserved and
            // refreshes only alongside the connection state.
            if ((dirtyFlags & 0xc8L) != 0) {
                if (roomProps != null) {
                    roomPropsConnectionState = roomProps.getConnectionState();
                    roomPropsGetConnectingAnimation = roomProps.getConnectingAnimation();
                }
                updateRegistration(3, roomPropsConnectionState);
                if (roomPropsConnectionState != null) {
                    roomPropsConnectionStateGet = roomPropsConnectionState.get();
                }
            }
            // 0xe0 is bits 5, 6 and 7.
            if ((dirtyFlags & 0xe0L) != 0) {
                if (roomProps != null) {
                    roomPropsAudioMuted = roomProps.getAudioMuted();
                }
                updateRegistration(5, roomPropsAudioMuted);
                if (roomPropsAudioMuted != null) {
                    roomPropsAudioMutedGet = roomPropsAudioMuted.get();
                }
                androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioMutedGet = androidx.databinding.ViewDataBinding.safeUnbox(roomPropsAudioMutedGet);
            }
        }
        // Each adapter call reuses its group's mask, so a view is rewritten only when the values
        // computed for it above were refreshed in this pass.
        if ((dirtyFlags & 0xc5L) != 0) {
            BindingAdapters.hideVideos(this.hideVideos, androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioOnlyGet, androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioOnlyInProgressGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            BindingAdapters.inviteLink(this.invitationLink, roomPropsInvitationLinkGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            BindingAdapters.audioMuted(this.muteAudio, androidxDatabindingViewDataBindingSafeUnboxRoomPropsAudioMutedGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            BindingAdapters.restartIce(this.restartIce, androidxDatabindingViewDataBindingSafeUnboxRoomPropsRestartIceInProgressGet, roomPropsRestartIceAnimation);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            BindingAdapters.roomState(this.roomState, roomPropsConnectionStateGet, roomPropsGetConnectingAnimation);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x80.
     * Reads and writes go through synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomProps.audioOnly
        flag 1 (0x2L): roomProps.invitationLink
        flag 2 (0x4L): roomProps.audioOnlyInProgress
        flag 3 (0x8L): roomProps.connectionState
        flag 4 (0x10L): roomProps.restartIceInProgress
        flag 5 (0x20L): roomProps.audioMuted
        flag 6 (0x40L): roomProps
        flag 7 (0x80L): null
    flag mapping end*/
}
