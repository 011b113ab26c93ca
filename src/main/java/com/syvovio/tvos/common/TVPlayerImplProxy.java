/*
 * Supplies the player for TVManager.getTVPlayer by passing itself and the service to the shared
 * static ImplProxy helper.
 */
package com.syvovio.tvos.common;

import com.syvovio.tvos.impl.ImplProxy;
import com.syvovio.tvos.impl.PlayerImpl;
import com.syvovio.tvos.service.ITVService;

public final class TVPlayerImplProxy extends ImplProxy {

	@Override
	protected PlayerImpl getPlayerImplInstance(ITVService tvService) {
		return ImplProxy.getPlayerImplInstance(this, tvService);
	}

}
