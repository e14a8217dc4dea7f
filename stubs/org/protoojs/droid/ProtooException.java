// Stand-in for the protoo signalling client's exception (not served by any registry). The host
// relays all signalling here, so nothing raises it; it only has to exist for the signatures that
// name it.
package org.protoojs.droid;

public class ProtooException extends Exception {
}
