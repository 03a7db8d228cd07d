/*
 * Bean holding two MD5 strings, one labelled old and one new, filled by MD5Parser as the
 * annotation names.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.MD5Parser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MD5Parser.class)
public class GetApkMD5Response {

    private String oldMd5Code;
    private String newMd5Code;

    public String getOldMd5Code() {
        return oldMd5Code;
    }

    public void setOldMd5Code(String oldMd5Code) {
        this.oldMd5Code = oldMd5Code;
    }

    public String getNewMd5Code() {
        return newMd5Code;
    }

    public void setNewMd5Code(String newMd5Code) {
        this.newMd5Code = newMd5Code;
    }
}
