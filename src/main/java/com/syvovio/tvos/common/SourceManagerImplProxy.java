/*
 * Final ImplProxy subclass whose getPlayerImplInstance passes itself and the service to
 * ImplProxy's static factory for a PlayerImpl.
 */
package com.syvovio.tvos.common;

import com.syvovio.tvos.impl.ImplProxy;
import com.syvovio.tvos.impl.PlayerImpl;
import com.syvovio.tvos.service.ITVService;

public final class SourceManagerImplProxy extends ImplProxy {

    protected PlayerImpl getPlayerImplInstance(ITVService itvService) {
        return ImplProxy.getPlayerImplInstance(this, itvService);
    }

}
