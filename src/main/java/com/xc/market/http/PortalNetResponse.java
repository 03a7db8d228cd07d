/*
 * Holds a whole response body as one string; the annotation tells xUtils to parse responses of
 * this type with PortalNetParser.
 */
package com.xc.market.http;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = PortalNetParser.class)
public class PortalNetResponse {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
