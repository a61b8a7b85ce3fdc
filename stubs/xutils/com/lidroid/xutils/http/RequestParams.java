// Stand-in for the xUtils 2 library (com.lidroid.xutils), written for this app: only what it calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Parameters sent in the URL's query string (for POST too). */
public class RequestParams {
    private final StringBuilder query = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        try {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "a=1&b=2", or "" when there is none. */
    public String getQueryString() {
        return query.toString();
    }
}
