/*
 * Builds the server event sent when a creative-kit share starts. build nests a kit event base
 * inside a creative event base, then inside share-start data, then inside ServerEventData, and
 * wraps that in a ServerEvent. Each call creates a fresh event with a new base from the injected
 * factory.
 */
package com.dorberel.kit.sdk.creative.metrics;

import com.dorberel.kit.sdk.core.metrics.business.KitEventBaseFactory;
import com.dorberel.kit.sdk.core.metrics.model.CreativeKitEventBase;
import com.dorberel.kit.sdk.core.metrics.model.CreativeKitShareStart;
import com.dorberel.kit.sdk.core.metrics.model.KitType;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.metrics.model.ServerEventData;

import javax.inject.Inject;

public class ShareStartEventBuilder {
    private final KitEventBaseFactory kitEventBaseFactory;

    @Inject
    ShareStartEventBuilder(final KitEventBaseFactory kitEventBaseFactory) {
        this.kitEventBaseFactory = kitEventBaseFactory;
    }

    public ServerEvent build() {
        return wrapInServerEvent(new ServerEventData.Builder()
                .creative_kit_share_start(new CreativeKitShareStart.Builder()
                        .creative_kit_event_base(createCreativeKitEventBase())
                        .build())
                .build());
    }

    /**
     * Uses the same "1.2.0" version string that CreativeMetricsReporter turns into its metric
     * prefix.
     */
    private CreativeKitEventBase createCreativeKitEventBase() {
        return new CreativeKitEventBase.Builder()
                .kit_event_base(kitEventBaseFactory
                        .createKitEventBase(KitType.CREATIVE_KIT, "1.2.0"))
                .build();
    }

    private ServerEvent wrapInServerEvent(ServerEventData serverEventData) {
        return new ServerEvent.Builder().event_data(serverEventData).build();
    }
}
