/*
 * Keeps a peer card in step with a PeerProps object. A micOff icon is shown when audio is not
 * enabled, a camOff icon is shown when video is not visible, and the same PeerProps is forwarded
 * to a nested peerView binding. Setting PeerProps or a change to one of its observed fields sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings then takes those bits, re-reads only
 * the matching fields and updates the views, and afterwards flushes the nested binding.
 */
package org.zendanex.droid.demo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.BR;
import org.zendanex.droid.demo.R;

public class ViewPeerBindingImpl extends ViewPeerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots come from the root. The view_peer_view layout included under slot 0 fills
        // slot 3, which becomes peerView.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"view_peer_view"},
            new int[] {3},
            new int[] {R.layout.view_peer_view});
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ViewPeerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the four slots indexed as sIncludes describes; the private
        // constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewPeerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three local observable ids (0 to 2). Slot 2 is camOff and slot 1 is micOff,
        // matching the parent's parameter order.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (org.zendanex.droid.demo.databinding.ViewPeerViewBinding) bindings[3]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.camOff.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.micOff.setTag(null);
        setRootTag(root);
        // Forces a full first pass, so both icons get a visibility even before PeerProps is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 appears in every mask of executeBindings, so it refreshes everything
                // without OR-ing the field bits in.
                mDirtyFlags = 0x10L;
        }
        peerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The own bits are checked under the lock first. Only if none are set does the nested
        // peerView decide.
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
     * Only BR.peerProps is accepted; any other id returns false with nothing changed.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.peerProps == variableId) {
            setPeerProps((org.zendanex.droid.demo.vm.PeerProps) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPeerProps(@Nullable org.zendanex.droid.demo.vm.PeerProps PeerProps) {
        this.mPeerProps = PeerProps;
        synchronized(this) {
            // Bit 0x8 stands for "PeerProps object replaced"; every field mask contains it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.peerProps);
        super.requestRebind();
    }


    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        peerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids map to bits as follows: 0 audioEnabled→0x1, 1 peerView→0x2, 2 videoVisible→0x4. Any
        // other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePeerPropsAudioEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePeerView((org.zendanex.droid.demo.databinding.ViewPeerViewBinding) object, fieldId);
            case 2 :
                return onChangePeerPropsVideoVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-observable change (BR._all) marks the field dirty. Other field ids return false
     * and cause no rebind.
     */
    private boolean onChangePeerPropsAudioEnabled(androidx.databinding.ObservableField<java.lang.Boolean> PeerPropsAudioEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is in no mask of executeBindings. A peer view change reaches the screen only through
     * executeBindingsOn(peerView).
     */
    private boolean onChangePeerView(org.zendanex.droid.demo.databinding.ViewPeerViewBinding PeerView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerPropsVideoVisible(androidx.databinding.ObservableField<java.lang.Boolean> PeerPropsVideoVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset under the lock. Anything that changes during the view writes sets
        // bits for the following pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With PeerProps null, both safeUnbox calls give false, both inverses are true, and so
        // camOff and micOff are both VISIBLE.
        int androidxDatabindingViewDataBindingSafeUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE = 0;
        java.lang.Boolean peerPropsAudioEnabled = null;
        int peerPropsAudioEnabledUnboxPeerPropsAudioEnabledViewVISIBLEViewGONE = 0;
        org.zendanex.droid.demo.vm.PeerProps peerProps = mPeerProps;
        androidx.databinding.ObservableField<java.lang.Boolean> peerPropsAudioEnabled1 = null;
        boolean peerPropsAudioEnabledUnbox = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxPeerPropsVideoVisible = false;
        androidx.databinding.ObservableField<java.lang.Boolean> peerPropsVideoVisible = null;
        boolean peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE = false;
        java.lang.Boolean peerPropsVideoVisible1 = null;

        // 0x1d is audioEnabled, videoVisible, a new PeerProps or invalidateAll. Only a peerView
        // change (0x2) skips the reads.
        if ((dirtyFlags & 0x1dL) != 0) {


            // Audio path. For example, audioEnabled true gives an inverse of false, so micOff is
            // GONE; false or null gives VISIBLE.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (peerProps != null) {
                        // read PeerProps.audioEnabled
                        peerPropsAudioEnabled1 = peerProps.getAudioEnabled();
                    }
                // Moves the id 0 listener to the current audioEnabled observable, or removes it
                // when that is null.
                updateRegistration(0, peerPropsAudioEnabled1);


                if (peerPropsAudioEnabled1 != null) {
                    // read PeerProps.audioEnabled.get()
                    peerPropsAudioEnabled = peerPropsAudioEnabled1.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(PeerProps.audioEnabled.get())
                peerPropsAudioEnabledUnbox = androidx.databinding.ViewDataBinding.safeUnbox(peerPropsAudioEnabled);
                // read !(androidx.databinding.ViewDataBinding.safeUnbox(PeerProps.audioEnabled.get()))
                peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE = !(peerPropsAudioEnabledUnbox);
                // The boolean local here holds the audio inverse. The video block overwrites it,
                // so the audio visibility int must be computed from it first, which the line after
                // this branch does.
                if((dirtyFlags & 0x19L) != 0) {
                    if(peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read (!(androidx.databinding.ViewDataBinding.safeUnbox(PeerProps.audioEnabled.get()))) ? View.VISIBLE : View.GONE
                peerPropsAudioEnabledUnboxPeerPropsAudioEnabledViewVISIBLEViewGONE = ((peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Video path, run for 0x4, 0x8 or 0x10. videoVisible true hides camOff; false or null
            // shows it.
            if ((dirtyFlags & 0x1cL) != 0) {



                        if (peerProps != null) {
                            // read PeerProps.videoVisible
                            peerPropsVideoVisible = peerProps.getVideoVisible();
                        }
                    // Moves the id 2 listener to the current videoVisible observable.
                    updateRegistration(2, peerPropsVideoVisible);


                    if (peerPropsVideoVisible != null) {
                        // read PeerProps.videoVisible.get()
                        peerPropsVideoVisible1 = peerPropsVideoVisible.get();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(PeerProps.videoVisible.get())
                    androidxDatabindingViewDataBindingSafeUnboxPeerPropsVideoVisible = androidx.databinding.ViewDataBinding.safeUnbox(peerPropsVideoVisible1);
                    // read !(androidx.databinding.ViewDataBinding.safeUnbox(PeerProps.videoVisible.get()))
                    peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE = !(androidxDatabindingViewDataBindingSafeUnboxPeerPropsVideoVisible);
                    if((dirtyFlags & 0x1cL) != 0) {
                        if(peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                    // read (!(androidx.databinding.ViewDataBinding.safeUnbox(PeerProps.videoVisible.get()))) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE = ((peerPropsVideoVisibleUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.camOff.setVisibility(androidxDatabindingViewDataBindingSafeUnboxPeerPropsVideoVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.micOff.setVisibility(peerPropsAudioEnabledUnboxPeerPropsAudioEnabledViewVISIBLEViewGONE);
        }
        // Forwarded only when the PeerProps object is replaced or everything is invalidated, not
        // on single-field changes.
        if ((dirtyFlags & 0x18L) != 0) {

            this.peerView.setPeerViewProps(peerProps);
        }
        // Runs every pass, so any pending peerView bindings are flushed after this binding's own
        // views.
        executeBindingsOn(peerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
