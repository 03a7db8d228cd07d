/*
 * xUtils response parser that turns a JSON response string into the requested type with fastjson.
 * checkResponse accepts every response unchanged, then parse chooses parseArray for List results
 * and parseObject for any other class.
 */
package com.xc.market.http.parser;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class BaseParser implements ResponseParser {

    public void checkResponse(UriRequest request) throws Throwable {

    }

    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        Object resultObject;

        // For a List result the element class is the first type argument, so a List<PayWay> result
        // is parsed with parseArray(result, PayWay.class).
        if (resultClass == List.class) {

            Type type = ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);

            resultObject = JSON.parseArray(result, (Class<?>) type);

        } else {
            // 由调用者根据 state 判断结果
            resultObject = JSON.parseObject(result, resultClass);
        }

        return resultObject;
    }
}
