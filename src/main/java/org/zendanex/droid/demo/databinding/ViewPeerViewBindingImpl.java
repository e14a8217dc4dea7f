/*
 * Keeps a peer view's widgets in step with a PeerViewProps model. Changes arrive in two ways:
 * through setPeerViewProps, or through listeners on six ObservableFields of the model. Each change
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes those bits,
 * re-reads only the model values they cover, and pushes text, visibility, device info and the
 * video track into the views. The constructor maps the layout's views into an indexed array,
 * passes them to the base class and marks everything dirty, so the first pass fills every view.
 * Every read and write of mDirtyFlags happens while synchronized on the binding.
 */
package org.zendanex.droid.demo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.zendanex.droid.demo.BR;
import org.zendanex.droid.demo.R;
import org.zendanex.droid.demo.vm.PeerViewProps;

public class ViewPeerViewBindingImpl extends ViewPeerViewBinding  {

    /**
     * Null because this layout embeds no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These five views have ids but no expressions. They take slots 10 to 14 of the binding
        // array, after slots 0 to 9, which hold the views that carry bound expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icons, 10);
        sViewsWithIds.put(R.id.info, 11);
        sViewsWithIds.put(R.id.stats, 12);
        sViewsWithIds.put(R.id.box, 13);
        sViewsWithIds.put(R.id.peer, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    private final android.widget.TextView audioProducerIdView;
    @NonNull
    private final android.widget.TextView audioConsumerIdView;
    @NonNull
    private final android.widget.TextView videoProducerIdView;
    @NonNull
    private final android.widget.TextView videoConsumerIdView;

    public ViewPeerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a 15-entry array, one slot per mapped view,
        // which the private constructor then casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ViewPeerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 reserves one listener slot for each ObservableField that executeBindings
        // registers, numbered 0 to 5. The index-to-view order here must match the base
        // constructor's parameter order, for example bindings[13] is box and bindings[1] is
        // videoRenderer.
        super(bindingComponent, root, 6
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[2]
            , (org.webrtc.SurfaceViewRenderer) bindings[1]
            );
        // After mapping, each bound view's lookup tag is cleared, so the tags no longer point at
        // binding slots.
        this.deviceVersion.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.audioProducerIdView = (android.widget.TextView) bindings[3];
        this.audioProducerIdView.setTag(null);
        this.audioConsumerIdView = (android.widget.TextView) bindings[4];
        this.audioConsumerIdView.setTag(null);
        this.videoProducerIdView = (android.widget.TextView) bindings[5];
        this.videoProducerIdView.setTag(null);
        this.videoConsumerIdView = (android.widget.TextView) bindings[6];
        this.videoConsumerIdView.setTag(null);
        this.meDisplayName.setTag(null);
        this.peerDisplayName.setTag(null);
        this.videoHidden.setTag(null);
        this.videoRenderer.setTag(null);
        // Stores this binding on the root view, so a later bind call on the same view can find it.
        setRootTag(root);
        // Runs last, after every view field has been assigned, because it schedules a pass that
        // touches all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x80 instead of ORing it in, which replaces any pending bits. That is
                // harmless, because 0x80 lies inside every mask that executeBindings tests, so the
                // next pass recomputes every view.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; this binding has no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.peerViewProps is accepted. Any other id returns false and leaves the binding
        // unchanged.
        boolean variableSet = true;
        if (BR.peerViewProps == variableId) {
            // A variable of the wrong type fails this cast with ClassCastException; null is
            // allowed and clears the model.
            setPeerViewProps((PeerViewProps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPeerViewProps(@Nullable PeerViewProps PeerViewProps) {
        // The field is written before the dirty bit is raised, so a pass started by the bit always
        // sees the new model.
        this.mPeerViewProps = PeerViewProps;
        synchronized(this) {
            // Bit 0x40 hits every mask that executeBindings uses (0xc0, 0xc1, 0xc2, 0xc4, 0xc8,
            // 0xd0, 0xe0), so a new model refreshes every view and re-registers all six field
            // listeners.
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding that its peerViewProps property changed, before the
        // rebind is requested.
        notifyPropertyChanged(BR.peerViewProps);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings passed to updateRegistration, and
        // slot n maps to dirty bit 1<<n. For example, a change to videoConsumerId arrives as slot
        // 5 and sets bit 0x20.
        switch (localFieldId) {
            case 0 :
                return onChangePeerViewPropsVideoTrack((androidx.databinding.ObservableField<org.webrtc.VideoTrack>) object, fieldId);
            case 1 :
                return onChangePeerViewPropsAudioProducerId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePeerViewPropsVideoProducerId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangePeerViewPropsAudioConsumerId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangePeerViewPropsPeer((androidx.databinding.ObservableField<org.zendanex.droid.lib.model.Info>) object, fieldId);
            case 5 :
                return onChangePeerViewPropsVideoConsumerId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePeerViewPropsVideoTrack(androidx.databinding.ObservableField<org.webrtc.VideoTrack> PeerViewPropsVideoTrack, int fieldId) {
        // Only a whole-value change (BR._all, as sent when an ObservableField is set) marks the
        // view dirty. Any other fieldId returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerViewPropsAudioProducerId(androidx.databinding.ObservableField<java.lang.String> PeerViewPropsAudioProducerId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerViewPropsVideoProducerId(androidx.databinding.ObservableField<java.lang.String> PeerViewPropsVideoProducerId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerViewPropsAudioConsumerId(androidx.databinding.ObservableField<java.lang.String> PeerViewPropsAudioConsumerId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerViewPropsPeer(androidx.databinding.ObservableField<org.zendanex.droid.lib.model.Info> PeerViewPropsPeer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerViewPropsVideoConsumerId(androidx.databinding.ObservableField<java.lang.String> PeerViewPropsVideoConsumerId, int fieldId) {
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
        // The flags are copied and cleared under the lock. A change that lands during this pass
        // therefore sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<org.webrtc.VideoTrack> peerViewPropsVideoTrack = null;
        boolean peerViewPropsMe = false;
        androidx.databinding.ObservableField<java.lang.String> peerViewPropsAudioProducerId = null;
        androidx.databinding.ObservableField<java.lang.String> peerViewPropsVideoProducerId = null;
        java.lang.String peerViewPropsPeerDisplayName = null;
        org.webrtc.VideoTrack peerViewPropsVideoTrackGet = null;
        boolean peerViewPropsAudioConsumerIdEmpty = false;
        int peerViewPropsMeViewVISIBLEViewGONE = 0;
        int peerViewPropsAudioConsumerIdNotEmptyViewVISIBLEViewGONE = 0;
        java.lang.String peerViewPropsAudioConsumerIdGet = null;
        java.lang.String peerViewPropsVideoProducerIdGet = null;
        int peerViewPropsVideoConsumerIdNotEmptyViewVISIBLEViewGONE = 0;
        int peerViewPropsVideoProducerIdNotEmptyViewVISIBLEViewGONE = 0;
        int peerViewPropsAudioProducerIdNotEmptyViewVISIBLEViewGONE = 0;
        boolean peerViewPropsAudioProducerIdEmpty = false;
        boolean peerViewPropsVideoConsumerIdEmpty = false;
        boolean peerViewPropsVideoProducerIdEmpty = false;
        java.lang.String peerViewPropsVideoConsumerIdGet = null;
        // The model is read once into a local, so the whole pass works on one model even if
        // setPeerViewProps runs meanwhile.
        org.zendanex.droid.demo.vm.PeerViewProps peerViewProps = mPeerViewProps;
        boolean peerViewPropsMeNotMe = false;
        androidx.databinding.ObservableField<java.lang.String> peerViewPropsAudioConsumerId = null;
        boolean peerViewPropsAudioProducerIdNotEmpty = false;
        java.lang.String peerViewPropsAudioProducerIdGet = null;
        boolean peerViewPropsVideoConsumerIdNotEmpty = false;
        org.zendanex.droid.lib.model.DeviceInfo peerViewPropsPeerDevice = null;
        boolean peerViewPropsAudioConsumerIdNotEmpty = false;
        androidx.databinding.ObservableField<org.zendanex.droid.lib.model.Info> peerViewPropsPeer = null;
        org.zendanex.droid.lib.model.Info peerViewPropsPeerGet = null;
        boolean peerViewPropsVideoProducerIdNotEmpty = false;
        androidx.databinding.ObservableField<java.lang.String> peerViewPropsVideoConsumerId = null;
        int peerViewPropsMeNotMeViewVISIBLEViewGONE = 0;

        // Below 0xff, the low byte covers all eight bits listed beside mDirtyFlags. Values stay at
        // their null, false or 0 defaults when no bit is set or when the model is null.
        if ((dirtyFlags & 0xffL) != 0) {


                // Bit 0x1 (track changed), 0x40 (new model) or 0x80 (everything) selects this
                // block. A change to, say, audioProducerId alone gives 0x2, and 0x2 & 0xc1 is 0,
                // so the video views are skipped.
                if ((dirtyFlags & 0xc1L) != 0) {
                        if (peerViewProps != null) {
                            // read peerViewProps.videoTrack
                            peerViewPropsVideoTrack = peerViewProps.getVideoTrack();
                        }
                        // Registration runs even when the field is null. When the model is
                        // replaced, slot 0's listener moves to the new model's field, and a null
                        // field leaves nothing observed in that slot.
                        updateRegistration(0, peerViewPropsVideoTrack);


                        // With no model or no field, the track stays null, and that null is what
                        // the two video adapters receive.
                        if (peerViewPropsVideoTrack != null) {
                            // read peerViewProps.videoTrack.get()
                            peerViewPropsVideoTrackGet = peerViewPropsVideoTrack.get();
                        }
                }
                // isMe is a plain property with no observable slot, so only a new model or a full
                // invalidate (0xc0) re-reads it.
                if ((dirtyFlags & 0xc0L) != 0) {

                        // With a null model, me stays false. The result is that meDisplayName
                        // becomes GONE and peerDisplayName becomes VISIBLE.
                        if (peerViewProps != null) {
                            // read peerViewProps.me
                            peerViewPropsMe = peerViewProps.isMe();
                        }
                    if((dirtyFlags & 0xc0L) != 0) {
                        if(peerViewPropsMe) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }


                        // read !peerViewProps.me
                        peerViewPropsMeNotMe = !peerViewPropsMe;
                        // read peerViewProps.me ? View.VISIBLE : View.GONE
                        peerViewPropsMeViewVISIBLEViewGONE = ((peerViewPropsMe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    if((dirtyFlags & 0xc0L) != 0) {
                        if(peerViewPropsMeNotMe) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                        // read !peerViewProps.me ? View.VISIBLE : View.GONE
                        peerViewPropsMeNotMeViewVISIBLEViewGONE = ((peerViewPropsMeNotMe) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Mask 0xc2 covers the audio producer field (0x2), a new model and a full
                // invalidate. The three blocks that follow use the same pattern for their own
                // bits: 0x4, 0x8 and 0x20.
                if ((dirtyFlags & 0xc2L) != 0) {

                        if (peerViewProps != null) {
                            // read peerViewProps.audioProducerId
                            peerViewPropsAudioProducerId = peerViewProps.getAudioProducerId();
                        }
                        updateRegistration(1, peerViewPropsAudioProducerId);


                        // TextUtils.isEmpty treats null and "" alike. For example, with get()
                        // returning "", the view's text is set to "" and its visibility to GONE,
                        // while "a1" shows it as VISIBLE.
                        if (peerViewPropsAudioProducerId != null) {
                            // read peerViewProps.audioProducerId.get()
                            peerViewPropsAudioProducerIdGet = peerViewPropsAudioProducerId.get();
                        }


                        // read TextUtils.isEmpty(peerViewProps.audioProducerId.get())
                        peerViewPropsAudioProducerIdEmpty = android.text.TextUtils.isEmpty(peerViewPropsAudioProducerIdGet);
                        // read !TextUtils.isEmpty(peerViewProps.audioProducerId.get())
                        peerViewPropsAudioProducerIdNotEmpty = !peerViewPropsAudioProducerIdEmpty;
                    if((dirtyFlags & 0xc2L) != 0) {
                        if(peerViewPropsAudioProducerIdNotEmpty) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }
                        // read !TextUtils.isEmpty(peerViewProps.audioProducerId.get()) ? View.VISIBLE : View.GONE
                        peerViewPropsAudioProducerIdNotEmptyViewVISIBLEViewGONE = (((peerViewPropsAudioProducerIdNotEmpty)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Same steps as the audio producer block, but for slot 2 and videoProducerIdView.
                if ((dirtyFlags & 0xc4L) != 0) {

                        if (peerViewProps != null) {
                            // read peerViewProps.videoProducerId
                            peerViewPropsVideoProducerId = peerViewProps.getVideoProducerId();
                        }
                        updateRegistration(2, peerViewPropsVideoProducerId);


                        if (peerViewPropsVideoProducerId != null) {
                            // read peerViewProps.videoProducerId.get()
                            peerViewPropsVideoProducerIdGet = peerViewPropsVideoProducerId.get();
                        }


                        // read TextUtils.isEmpty(peerViewProps.videoProducerId.get())
                        peerViewPropsVideoProducerIdEmpty = android.text.TextUtils.isEmpty(peerViewPropsVideoProducerIdGet);
                        // read !TextUtils.isEmpty(peerViewProps.videoProducerId.get())
                        peerViewPropsVideoProducerIdNotEmpty = !peerViewPropsVideoProducerIdEmpty;
                    if((dirtyFlags & 0xc4L) != 0) {
                        if(peerViewPropsVideoProducerIdNotEmpty) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                        // read !TextUtils.isEmpty(peerViewProps.videoProducerId.get()) ? View.VISIBLE : View.GONE
                        peerViewPropsVideoProducerIdNotEmptyViewVISIBLEViewGONE = (((peerViewPropsVideoProducerIdNotEmpty)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Same steps again, for slot 3 and audioConsumerIdView.
                if ((dirtyFlags & 0xc8L) != 0) {

                        if (peerViewProps != null) {
                            // read peerViewProps.audioConsumerId
                            peerViewPropsAudioConsumerId = peerViewProps.getAudioConsumerId();
                        }
                        updateRegistration(3, peerViewPropsAudioConsumerId);


                        if (peerViewPropsAudioConsumerId != null) {
                            // read peerViewProps.audioConsumerId.get()
                            peerViewPropsAudioConsumerIdGet = peerViewPropsAudioConsumerId.get();
                        }


                        // read TextUtils.isEmpty(peerViewProps.audioConsumerId.get())
                        peerViewPropsAudioConsumerIdEmpty = android.text.TextUtils.isEmpty(peerViewPropsAudioConsumerIdGet);
                        // read !TextUtils.isEmpty(peerViewProps.audioConsumerId.get())
                        peerViewPropsAudioConsumerIdNotEmpty = !peerViewPropsAudioConsumerIdEmpty;
                    if((dirtyFlags & 0xc8L) != 0) {
                        if(peerViewPropsAudioConsumerIdNotEmpty) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                        // read !TextUtils.isEmpty(peerViewProps.audioConsumerId.get()) ? View.VISIBLE : View.GONE
                        peerViewPropsAudioConsumerIdNotEmptyViewVISIBLEViewGONE = (((peerViewPropsAudioConsumerIdNotEmpty)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Mask 0xd0 covers the peer field (0x10), a new model and a full invalidate.
                // Display name and device both come from the same Info object.
                if ((dirtyFlags & 0xd0L) != 0) {

                        if (peerViewProps != null) {
                            // read peerViewProps.peer
                            peerViewPropsPeer = peerViewProps.getPeer();
                        }
                        updateRegistration(4, peerViewPropsPeer);


                        if (peerViewPropsPeer != null) {
                            // read peerViewProps.peer.get()
                            peerViewPropsPeerGet = peerViewPropsPeer.get();
                        }


                        // When the peer is null, both the display name and the device stay null,
                        // and that null is what gets passed on to the text and device-info
                        // adapters.
                        if (peerViewPropsPeerGet != null) {
                            // read peerViewProps.peer.get().displayName
                            peerViewPropsPeerDisplayName = peerViewPropsPeerGet.getDisplayName();
                            // read peerViewProps.peer.get().device
                            peerViewPropsPeerDevice = peerViewPropsPeerGet.getDevice();
                        }
                }
                // Mask 0xe0 covers slot 5 (videoConsumerId), a new model and a full invalidate.
                if ((dirtyFlags & 0xe0L) != 0) {

                        if (peerViewProps != null) {
                            // read peerViewProps.videoConsumerId
                            peerViewPropsVideoConsumerId = peerViewProps.getVideoConsumerId();
                        }
                        updateRegistration(5, peerViewPropsVideoConsumerId);


                        if (peerViewPropsVideoConsumerId != null) {
                            // read peerViewProps.videoConsumerId.get()
                            peerViewPropsVideoConsumerIdGet = peerViewPropsVideoConsumerId.get();
                        }


                        // read TextUtils.isEmpty(peerViewProps.videoConsumerId.get())
                        peerViewPropsVideoConsumerIdEmpty = android.text.TextUtils.isEmpty(peerViewPropsVideoConsumerIdGet);
                        // read !TextUtils.isEmpty(peerViewProps.videoConsumerId.get())
                        peerViewPropsVideoConsumerIdNotEmpty = !peerViewPropsVideoConsumerIdEmpty;
                    if((dirtyFlags & 0xe0L) != 0) {
                        if(peerViewPropsVideoConsumerIdNotEmpty) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                        // read !TextUtils.isEmpty(peerViewProps.videoConsumerId.get()) ? View.VISIBLE : View.GONE
                        peerViewPropsVideoConsumerIdNotEmptyViewVISIBLEViewGONE = (((peerViewPropsVideoConsumerIdNotEmpty)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        }
        // The writes to the views use the same masks as the reads above, so each view changes only
        // when the values it depends on were recomputed in this pass.
        if ((dirtyFlags & 0xd0L) != 0) {

            // Both name views get the same text. Which one is visible is decided separately, by
            // the me block at mask 0xc0.
            org.zendanex.droid.demo.BindingAdapters.deviceInfo(this.deviceVersion, peerViewPropsPeerDevice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.meDisplayName, peerViewPropsPeerDisplayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.peerDisplayName, peerViewPropsPeerDisplayName);
        }
        // Text and visibility for each id view are set together, so an empty id leaves an empty,
        // hidden view.
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.audioProducerIdView, peerViewPropsAudioProducerIdGet);
            this.audioProducerIdView.setVisibility(peerViewPropsAudioProducerIdNotEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.audioConsumerIdView, peerViewPropsAudioConsumerIdGet);
            this.audioConsumerIdView.setVisibility(peerViewPropsAudioConsumerIdNotEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.videoProducerIdView, peerViewPropsVideoProducerIdGet);
            this.videoProducerIdView.setVisibility(peerViewPropsVideoProducerIdNotEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.videoConsumerIdView, peerViewPropsVideoConsumerIdGet);
            this.videoConsumerIdView.setVisibility(peerViewPropsVideoConsumerIdNotEmptyViewVISIBLEViewGONE);
        }
        // meDisplayName and peerDisplayName are always given opposite visibility, because one uses
        // me and the other uses its negation.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.meDisplayName.setVisibility(peerViewPropsMeViewVISIBLEViewGONE);
            this.peerDisplayName.setVisibility(peerViewPropsMeNotMeViewVISIBLEViewGONE);
        }
        // Both video adapters get the same track value, including null, whenever the track, the
        // model or the whole binding is marked dirty.
        if ((dirtyFlags & 0xc1L) != 0) {

            org.zendanex.droid.demo.BindingAdapters.renderEmpty(this.videoHidden, peerViewPropsVideoTrackGet);
            org.zendanex.droid.demo.BindingAdapters.render(this.videoRenderer, peerViewPropsVideoTrackGet);
        }
    }
    // Bits 0-5: observed fields of peerViewProps, bit 6: peerViewProps itself, bit 7: invalidate all.
    private long mDirtyFlags = 0xffffffffffffffffL;
}
