/*
 * Supplies a URLStreamHandler whose openConnection returns null, so a URL built with this handler
 * can still be parsed and compared but yields no connection.
 */
package com.galmelio.carwash.activity;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL 处理器，不打开任何连接。
 */
class NullUrlStreamHandler extends URLStreamHandler {
    private final WebviewActivity activity;

    NullUrlStreamHandler(WebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return null;
    }
}
