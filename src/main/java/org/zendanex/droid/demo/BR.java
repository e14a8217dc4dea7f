package org.zendanex.droid.demo;

/**
 * Ids of the bindable variables of this app's layouts. 0 stands for "every property".
 */
public class BR {
    public static final int _all = 0;

    public static final int meProps = 1;

    public static final int peerProps = 2;

    public static final int peerViewProps = 3;

    public static final int roomProps = 4;
}
