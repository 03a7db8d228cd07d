/*
 * Bean for a JSON object with state, err_code and err_msg, filled by BaseParser through
 * JSON.parseObject; the underscore names let keys such as err_code map onto setErr_code unchanged,
 * and toString prints all three for logging.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class WeChatOrderStateResponse {

    private int state;
    private String err_code;
    private String err_msg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getErr_code() {
        return err_code;
    }

    public void setErr_code(String err_code) {
        this.err_code = err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    @Override
    public String toString() {
        return "WeChatOrderStateResponse{" +
                "state=" + state +
                ", err_code='" + err_code + '\'' +
                ", err_msg='" + err_msg + '\'' +
                '}';
    }
}
