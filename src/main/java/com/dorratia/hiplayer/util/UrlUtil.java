/*
 * Percent-encodes each path segment of a URL in UTF-8 and keeps everything before the first path
 * slash unchanged.
 */
package com.dorratia.hiplayer.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
	public static String encodeUrl(String url){
		// With no path after the host there is nothing to encode.
		if (url.indexOf("/", 7) < 0) {
			return url;
		}
		String restUrl = url.substring(7).substring(url.substring(7).indexOf("/") + 1);
		String[] segments = restUrl.split("/");
		String segment = null;
		String urlEncode = url.substring(0, url.indexOf("/", 7));
		for ( int i = 0; i < segments.length; i++) {
			try {
				segment = URLEncoder.encode(segments[i], "UTF-8");
				// URLEncoder writes spaces as "+" and a literal "+" as "%2B", so this turns only
				// spaces into "%20", giving "my%20song".
				segment =  segment.replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			urlEncode = urlEncode.concat("/" + segment);
		}
		return urlEncode;
	}
}
