package com.pelranor.common;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;

/**
 * The MSA SDK's listener: hands the supplier's OAID, or "" when the device does not support it,
 * to the updater.
 */
public class MiitHelper implements IIdentifierListener {
    public interface AppIdsUpdater {
        void OnIdsAvalid(String id);
    }

    private final AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        _listener.OnIdsAvalid(isSupport ? supplier.getOAID() : "");
    }
}
