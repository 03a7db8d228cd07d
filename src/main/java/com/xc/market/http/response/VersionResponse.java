/*
 * Bean for a response holding an int version code and a URL string, parsed by VersionParser as the
 * annotation names.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.VersionParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = VersionParser.class)
public class VersionResponse {

    private int versionCode;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
