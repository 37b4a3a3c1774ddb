// Stand-in for the MSA OAID SDK (not served by any registry): the device identifiers handed to the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
