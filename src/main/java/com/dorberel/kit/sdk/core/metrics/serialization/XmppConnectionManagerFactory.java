/*
 * Dagger factory for XmppConnectionManager: each get() builds a new manager, taking the Gson
 * instance from the provider at that call.
 */
package com.dorberel.kit.sdk.core.metrics.serialization;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class XmppConnectionManagerFactory implements Factory<XmppConnectionManager> {
  private final Provider<Gson> gsonProvider;

  public XmppConnectionManagerFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static Factory<XmppConnectionManager> create(Provider<Gson> gsonProvider) {
    return new XmppConnectionManagerFactory(gsonProvider);
  }

  @Override
  public XmppConnectionManager get() {
    return newInstance();
  }

  /**
   * Pulls Gson lazily, so whatever scope the provider has decides whether managers share one Gson.
   */
  public XmppConnectionManager newInstance() {
    return new XmppConnectionManager(gsonProvider.get());
  }
}
