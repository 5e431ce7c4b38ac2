/*
 * Callback that returns a bundle-and-defer delay in milliseconds for a given connection manager.
 */
package com.torrenor.ozzy.c2m.service.xmpp;

import core.XmppConnectionManager;

public interface BundleAndDeferCallback {
	/**
	 * @return In milliseconds
	 */
	int getBundleAndDeferMillis(XmppConnectionManager connectionManager);
}
