package com.melbevex.sdk;

import com.melbevex.sdk.client.IClient;

/** Another call-SDK client on the in-process Switchboard, as a second phone has its own. */
public final class SwitchboardClients {

    private SwitchboardClients() {
    }

    public static IClient newClient() {
        return new Switchboard.Client();
    }
}
