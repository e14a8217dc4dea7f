package org.zendanex.droid.lib;

/**
 * Whether the room sends media (a send transport), receives it (a receive transport), and
 * whether the transports are asked over TCP only.
 */
public class RoomOptions {
    private boolean mProduce = true;
    private boolean mConsume = true;
    private boolean mForceTcp;

    public RoomOptions setProduce(boolean produce) {
        mProduce = produce;
        return this;
    }

    public RoomOptions setConsume(boolean consume) {
        mConsume = consume;
        return this;
    }

    public RoomOptions setForceTcp(boolean forceTcp) {
        mForceTcp = forceTcp;
        return this;
    }

    public boolean isProduce() {
        return mProduce;
    }

    public boolean isConsume() {
        return mConsume;
    }

    public boolean isForceTcp() {
        return mForceTcp;
    }
}
