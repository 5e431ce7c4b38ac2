/*
 * Static helper that constructs ShareStartEventBuilder from a given KitEventBaseFactory without
 * going through a provider.
 */
package com.dorberel.kit.sdk.creative.metrics;

import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;

import dagger.internal.Factory;

public final class ShareStartEventBuilderFactory implements Factory<ShareStartEventBuilder> {
  public static ShareStartEventBuilder newInstance(KitEventBaseFactory kitEventBaseFactory) {
    return new ShareStartEventBuilder(kitEventBaseFactory);
  }
}
