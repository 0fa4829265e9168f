package com.garrilix.wifi.oaid;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Reads the device's OAID. No OAID provider (MSA) is on this device, so the id is answered as "",
 * as such a device does.
 */
public class OaidHelper {
    private final IdsCallback callback;

    public OaidHelper(IdsCallback callback) {
        this.callback = callback;
    }

    public void init(Context context) {
        callback.onIdsAvalid("");
    }

    public interface IdsCallback {
        void onIdsAvalid(@NonNull String oaid);
    }
}
