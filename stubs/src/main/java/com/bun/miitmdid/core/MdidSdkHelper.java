// Stand-in for the MSA OAID SDK (not served by any registry): no vendor identifier service here, so every device reports OAID as not supported.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.ArrayList;

public class MdidSdkHelper {

    /**
     * The call succeeded and the result was delivered to the listener before returning.
     */
    private static final int INIT_OK_SYNC = 1008610;

    private static volatile long globalTimeout;

    public static boolean InitCert(Context context, String cert) {
        return !TextUtils.isEmpty(cert);
    }

    /**
     * The four switches pick what the vendor service would read; there is none here to switch.
     */
    public static int InitSdk(Context context, boolean option1, boolean option2, boolean option3,
                              boolean option4, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public boolean isLimited() {
                    return false;
                }

                @Override
                public boolean isSupportRequestOAIDPermission() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_OK_SYNC;
    }

    public static void setGlobalTimeout(long timeout) {
        globalTimeout = timeout;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener != null) {
            listener.onDenied(new ArrayList<String>());
        }
    }
}
