/*
 * Keeps the views of a card layout in step with a MeProps object: a connection flag, the user's
 * state, and camera, microphone and share states. Setting the MeProps, or any change to one of its
 * observable fields, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then takes
 * those bits and re-reads only the fields whose masks match. It updates the controls row, the
 * clickability and look of the device buttons, and passes the same MeProps on to the nested
 * peerView binding. invalidateAll, hasPendingBindings and setLifecycleOwner each pass through to
 * peerView as well.
 */
package org.zendanex.droid.demo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.BR;
import org.zendanex.droid.demo.R;

public class ViewMeBindingImpl extends ViewMeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // mapBindings fills seven slots from the root. The layout included in slot 0 (the
        // CardView) puts its binding in slot 6, which becomes peerView.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"view_peer_view"},
            new int[] {6},
            new int[] {R.layout.view_peer_view});
        sViewsWithIds = null;
    }
    /**
     * The root CardView is kept only so its tag can be cleared; executeBindings never writes to
     * it.
     */
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ViewMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and returns the seven slots, indexed as sIncludes
        // describes, which the private constructor then casts to typed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are six local observable ids (0 to 5), the same ids that onFieldChange dispatches
        // on. The slot order 3, 4, 1, 2, 6, 5 matches the parent constructor's parameters (cam,
        // changeCam, controls, mic, peerView, share).
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (org.zendanex.droid.demo.databinding.ViewPeerViewBinding) bindings[6]
            , (android.widget.ImageView) bindings[5]
            );
        // Clears the tags that mapBindings used to find each view, so they don't stay on the views
        // after binding.
        this.cam.setTag(null);
        this.changeCam.setTag(null);
        this.controls.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mic.setTag(null);
        this.share.setTag(null);
        // Ties this binding to the root view, so that later lookups of the root's binding return
        // this object.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every view, even before
        // MeProps is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: 0x80 is part of every mask tested in
                // executeBindings, so it already covers any single-field bits pending.
                mDirtyFlags = 0x80L;
        }
        // The nested binding is invalidated too, so a full refresh also redraws the peer view.
        peerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own flags are read under the same lock that executeBindings uses to clear them. A
        // false result also needs peerView to have nothing pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (peerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only BR.meProps is accepted. Any other id leaves the binding unchanged and returns false so
     * the caller can tell.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.meProps == variableId) {
            setMeProps((org.zendanex.droid.demo.vm.MeProps) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMeProps(@Nullable org.zendanex.droid.demo.vm.MeProps MeProps) {
        this.mMeProps = MeProps;
        synchronized(this) {
            // Bit 0x40 stands for "MeProps object replaced". Like 0x80, it is in every mask, so a
            // new object (or null) re-reads all of its fields.
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding's bindable meProps property, separate from the dirty bit
        // that drives the view update.
        notifyPropertyChanged(BR.meProps);
        super.requestRebind();
    }


    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        peerView.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Maps each local id to one dirty bit: 0 connected→0x1, 1 me→0x2, 2 camState→0x4, 3
     * micState→0x8, 4 peerView→0x10, 5 shareState→0x20. An unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMePropsConnected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeMePropsMe((androidx.databinding.ObservableField<org.zendanex.droid.lib.model.Me>) object, fieldId);
            case 2 :
                return onChangeMePropsCamState((androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState>) object, fieldId);
            case 3 :
                return onChangeMePropsMicState((androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState>) object, fieldId);
            case 4 :
                return onChangePeerView((org.zendanex.droid.demo.databinding.ViewPeerViewBinding) object, fieldId);
            case 5 :
                return onChangeMePropsShareState((androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only when fieldId is BR._all, that is, when the whole observable reports
     * a change. Any other field id is ignored and returns false, so no rebind follows.
     */
    private boolean onChangeMePropsConnected(androidx.databinding.ObservableField<java.lang.Boolean> MePropsConnected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsMe(androidx.databinding.ObservableField<org.zendanex.droid.lib.model.Me> MePropsMe, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsCamState(androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState> MePropsCamState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsMicState(androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState> MePropsMicState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is in none of the masks of executeBindings. A peer view change takes effect only
     * through executeBindingsOn(peerView).
     */
    private boolean onChangePeerView(org.zendanex.droid.demo.databinding.ViewPeerViewBinding PeerView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsShareState(androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState> MePropsShareState, int fieldId) {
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
        // The flags are copied and reset under the lock. Changes that arrive while views are being
        // written set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when MeProps or a field is null. Then controls is GONE, the buttons
        // stay clickable, and the adapters get null states.
        int androidxDatabindingViewDataBindingSafeUnboxMePropsConnectedViewVISIBLEDerivedViewGONE = 0;
        boolean meMeIsCamInProgress = false;
        androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState> mePropsCamState = null;
        androidx.databinding.ObservableField<java.lang.Boolean> mePropsConnected = null;
        androidx.databinding.ObservableField<org.zendanex.droid.lib.model.Me> mePropsMe = null;
        java.lang.Boolean mePropsConnectedGet = null;
        org.zendanex.droid.demo.vm.MeProps.DeviceState mePropsCamStateGet = null;
        androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState> mePropsMicState = null;
        boolean mePropsConnectedUnboxed = false;
        androidx.databinding.ObservableField<org.zendanex.droid.demo.vm.MeProps.DeviceState> mePropsShareState = null;
        boolean meMeIsShareInProgress = false;
        org.zendanex.droid.demo.vm.MeProps.DeviceState mePropsShareStateGet = null;
        boolean meMeIsShareInProgressOrMeMeIsCamInProgress = false;
        boolean meMeIsShareInProgressOrMeMeIsCamInProgressInverse = false;
        org.zendanex.droid.demo.vm.MeProps.DeviceState mePropsMicStateGet = null;
        org.zendanex.droid.demo.vm.MeProps mMeProps = this.mMeProps;
        org.zendanex.droid.lib.model.Me mePropsMeGet = null;

        // 0xef is every bit except 0x10. Only a change to the nested peerView skips all field
        // reads.
        if ((dirtyFlags & 0xefL) != 0) {


            // Runs for 0x1, 0x40 or 0x80. For example, connected set to null gives safeUnbox
            // false, and controls becomes GONE.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (mMeProps != null) {
                        // read MeProps.connected
                        mePropsConnected = mMeProps.getConnected();
                    }
                // Moves the listener for id 0 to the current ObservableField, or drops it when
                // that is null. This keeps later changes reaching onFieldChange case 0.
                updateRegistration(0, mePropsConnected);


                if (mePropsConnected != null) {
                    // read MeProps.connected.get()
                    mePropsConnectedGet = mePropsConnected.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(MeProps.connected.get())
                mePropsConnectedUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(mePropsConnectedGet);
                if((dirtyFlags & 0xc1L) != 0) {
                    if(mePropsConnectedUnboxed) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(MeProps.connected.get()) ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxMePropsConnectedViewVISIBLEDerivedViewGONE = ((mePropsConnectedUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (mMeProps != null) {
                        // read MeProps.me
                        mePropsMe = mMeProps.getMe();
                    }
                updateRegistration(1, mePropsMe);


                if (mePropsMe != null) {
                    // read MeProps.me.get()
                    mePropsMeGet = mePropsMe.get();
                }


                if (mePropsMeGet != null) {
                    // read MeProps.me.isCamInProgress
                    meMeIsCamInProgress = mePropsMeGet.isCamInProgress();
                }
                // Bit 0x400 means the camera is not in progress. Only in that case is
                // isShareInProgress read below, the same as a short-circuit of the OR.
                if((dirtyFlags & 0xc2L) != 0) {
                    if(meMeIsCamInProgress) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
            // Camera state: bit 0x4 or a new or refreshed MeProps.
            if ((dirtyFlags & 0xc4L) != 0) {



                    if (mMeProps != null) {
                        // read MeProps.camState
                        mePropsCamState = mMeProps.getCamState();
                    }
                updateRegistration(2, mePropsCamState);


                if (mePropsCamState != null) {
                    // read MeProps.camState.get()
                    mePropsCamStateGet = mePropsCamState.get();
                }
            }
            // Microphone state: bit 0x8 or a new or refreshed MeProps.
            if ((dirtyFlags & 0xc8L) != 0) {



                    if (mMeProps != null) {
                        // read MeProps.micState
                        mePropsMicState = mMeProps.getMicState();
                    }
                updateRegistration(3, mePropsMicState);


                if (mePropsMicState != null) {
                    // read MeProps.micState.get()
                    mePropsMicStateGet = mePropsMicState.get();
                }
            }
            // 0xe0 covers shareState (0x20) together with 0x40 and 0x80.
            if ((dirtyFlags & 0xe0L) != 0) {



                    if (mMeProps != null) {
                        // read MeProps.shareState
                        mePropsShareState = mMeProps.getShareState();
                    }
                updateRegistration(5, mePropsShareState);


                if (mePropsShareState != null) {
                    // read MeProps.shareState.get()
                    mePropsShareStateGet = mePropsShareState.get();
                }
            }
        }
        // Outside the 0xef block because it tests the local 0x400 bit set above. If the camera is
        // in progress, the share flag stays false, and the OR is still true.
        if ((dirtyFlags & 0x400L) != 0) {

                if (mePropsMeGet != null) {
                    // read MeProps.me.isShareInProgress
                    meMeIsShareInProgress = mePropsMeGet.isShareInProgress();
                }
        }

        // Buttons are clickable only when neither camera nor share is in progress. For example,
        // camera idle and share in progress gives OR true, so clickable is false.
        if ((dirtyFlags & 0xc2L) != 0) {

                // read (MeProps.me.isShareInProgress) || (MeProps.me.isCamInProgress)
                meMeIsShareInProgressOrMeMeIsCamInProgress = meMeIsShareInProgress || meMeIsCamInProgress;
            // read !((MeProps.me.isShareInProgress) || (MeProps.me.isCamInProgress))
            meMeIsShareInProgressOrMeMeIsCamInProgressInverse = !meMeIsShareInProgressOrMeMeIsCamInProgress;
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.cam.setClickable(meMeIsShareInProgressOrMeMeIsCamInProgressInverse);
            this.changeCam.setClickable(meMeIsShareInProgressOrMeMeIsCamInProgressInverse);
            this.share.setClickable(meMeIsShareInProgressOrMeMeIsCamInProgressInverse);
        }
        // Both cam and changeCam take their look from the camera state; null is passed through
        // when it is absent.
        if ((dirtyFlags & 0xc4L) != 0) {

            org.zendanex.droid.demo.BindingAdapters.deviceCamState(this.cam, mePropsCamStateGet);
            org.zendanex.droid.demo.BindingAdapters.changeCamState(this.changeCam, mePropsCamStateGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.controls.setVisibility(androidxDatabindingViewDataBindingSafeUnboxMePropsConnectedViewVISIBLEDerivedViewGONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            org.zendanex.droid.demo.BindingAdapters.deviceMicState(this.mic, mePropsMicStateGet);
        }
        // Runs only when the MeProps object itself is replaced or everything is invalidated.
        // Changes to its single fields don't reassign it.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.peerView.setPeerViewProps(mMeProps);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            org.zendanex.droid.demo.BindingAdapters.shareState(this.share, mePropsShareStateGet);
        }
        // Runs on every pass, so bindings pending in peerView are flushed even when this binding's
        // own bits matched nothing.
        executeBindingsOn(peerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
