/*
 * Dagger factory for CreativeMetricsReporter that builds a new reporter on each get(), passing in
 * the queue the provider returns.
 */
package com.dorberel.kit.sdk.creative.metrics;

import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreativeMetricsReporterFactory implements Factory<CreativeMetricsReporter> {
  private final Provider<MetricQueue<OpMetric>> metricQueueProvider;

  public CreativeMetricsReporterFactory(Provider<MetricQueue<OpMetric>> metricQueueProvider) {
    this.metricQueueProvider = metricQueueProvider;
  }

  public static Factory<CreativeMetricsReporter> create(
      Provider<MetricQueue<OpMetric>> metricQueueProvider) {
    return new CreativeMetricsReporterFactory(metricQueueProvider);
  }

  @Override
  public CreativeMetricsReporter get() {
    return newInstance();
  }

  /**
   * Construction bypasses the CreativeScope, so repeated calls here yield separate reporters;
   * scoping comes from the component that uses this factory.
   */
  public CreativeMetricsReporter newInstance() {
    return new CreativeMetricsReporter(metricQueueProvider.get());
  }
}
