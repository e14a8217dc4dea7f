package org.zendanex.droid;

/**
 * A failure of the SFU client device: a step of the handshake was refused.
 */
public class ZendanexException extends Exception {
    public ZendanexException(String message) {
        super(message);
    }
}
