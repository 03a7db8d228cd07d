/*
 * Hands the raw response body back unparsed, wrapped in a PortalNetResponse, and does no checking
 * of the response.
 */
package com.xc.market.http;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class PortalNetParser implements ResponseParser {
    public void checkResponse(UriRequest request) throws Throwable {}
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object resultObject;

        // When a List is requested, the same wrapper becomes the only element, so callers always
        // get exactly one item.
        if (resultClass == List.class) {
            ArrayList<PortalNetResponse> responseList = new ArrayList<>();
            resultObject = responseList;

            PortalNetResponse response = new PortalNetResponse();
            response.setContent(result);
            responseList.add(response);
        } else {
            PortalNetResponse response = new PortalNetResponse();
            response.setContent(result);

            resultObject = response;
        }

        return resultObject;
    }
}
