/*
 * Converts a response body into an AlipaySignedInfoResponse when its integer "state" is 1, and
 * into Boolean false otherwise, so callers must check the returned type.
 */
package com.xc.market.http.parser;

import com.alibaba.fastjson.JSON;
import com.xc.market.http.response.AlipaySignedInfoResponse;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class AlipaySignedInfoParser implements ResponseParser {

    public void checkResponse(UriRequest request) throws Throwable {

    }

    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        Object resultObject;

        if (resultClass == List.class) {

            // For List results, the element class comes from the generic type and fastjson parses
            // the body as an array.
            Type type = ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);

            resultObject = JSON.parseArray(result, (Class<?>) type);

        } else {
            JSONObject jsonObject = new JSONObject(result);

            // getInt throws if "state" is missing or cannot be read as a number, which fails the
            // parse.
            int state = jsonObject.getInt("state");

            if (state == 1) {
                resultObject = JSON.parseObject(String.valueOf(jsonObject), AlipaySignedInfoResponse.class);
            } else {
                resultObject = false;
            }

        }

        return resultObject;
    }
}
