/*
 * Subclass of ImplProxy that obtains a PlayerImpl by passing itself and the given service to
 * ImplProxy's static factory.
 */
package com.syvovio.tvos.common;

import com.syvovio.tvos.impl.ImplProxy;
import com.syvovio.tvos.impl.PlayerImpl;
import com.syvovio.tvos.service.ITVService;

public class ResourceManagerImplProxy extends ImplProxy {

    protected PlayerImpl getPlayerImplInstance(ITVService itvService) {
        return ImplProxy.getPlayerImplInstance(this, itvService);
    }
}
