package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the videocache library's HttpProxyCacheServer, which no registry here serves. It
 * runs no local proxy and keeps no cache: getProxyUrl hands back the source URL itself, so players
 * stream straight from it.
 */
public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
