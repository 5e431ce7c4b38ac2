/*
 * Stand-in for com.danikula:videocache (not served): the song previews' caching proxy. It keeps
 * no cache and starts no local server; getProxyUrl hands back the original URL, so the player
 * streams the preview straight from its host.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
