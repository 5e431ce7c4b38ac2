/*
 * Builds operational count and timer metrics under a versioned "creative" name and pushes each
 * onto the injected metric queue. Both public methods are synchronized on the reporter.
 */
package com.dorberel.kit.sdk.creative.metrics;

import androidx.annotation.NonNull;

import com.dorberel.kit.sdk.core.metrics.MetricQueue;
import com.dorberel.kit.sdk.core.metrics.OpMetricFactory;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.creative.dagger.scope.CreativeScope;

import javax.inject.Inject;

@CreativeScope
public class CreativeMetricsReporter {
    /**
     * Dots become underscores, so the prefix is "1_2_0".
     */
    private static final String METRIC_PREFIX = "1.2.0".replace('.', '_');

    private final MetricQueue<OpMetric> metricQueue;

    @Inject
    public CreativeMetricsReporter(MetricQueue<OpMetric> metricQueue) {
        this.metricQueue = metricQueue;
    }

    public synchronized void incrementCount(@NonNull String metricSuffix, long count) {
        metricQueue.push(OpMetricFactory.createCount(metricName(metricSuffix), count));
    }

    public synchronized void recordTimer(@NonNull String metricSuffix, long duration) {
        metricQueue.push(OpMetricFactory.createTimer(metricName(metricSuffix), duration));
    }

    private static String metricName(@NonNull String metricSuffix) {
        // For example, suffix "x" gives "1_2_0:creative:x".
        return String.format("%s:creative:%s", METRIC_PREFIX, metricSuffix);
    }
}
