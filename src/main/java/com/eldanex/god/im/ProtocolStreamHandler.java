/*
 * Lets java.net.URL accept the custom link schemes that CommandClickSpan uses. Parsing uses the
 * inherited logic, and openConnection returns null, so these URLs are only parsed, never opened.
 */
package com.eldanex.god.im;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class ProtocolStreamHandler extends URLStreamHandler {       
    
	final CustomizeMessageProvider.CommandClickSpan span;
	
    ProtocolStreamHandler(CustomizeMessageProvider.CommandClickSpan span) {
        this.span = span;
    }
    
	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		return null;
	}
}
