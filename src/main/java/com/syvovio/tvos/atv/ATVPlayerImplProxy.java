/*
 * Supplies the ATV player implementation by passing itself and the service to ImplProxy's static
 * factory.
 */
package com.syvovio.tvos.atv;

import com.syvovio.tvos.impl.ImplProxy;
import com.syvovio.tvos.impl.PlayerImpl;
import com.syvovio.tvos.service.ITVService;

public final class ATVPlayerImplProxy extends ImplProxy {

	@Override
	public PlayerImpl getPlayerImplInstance (ITVService tvService) {
		return ImplProxy.getPlayerImplInstance(this ,tvService);
	}
}
