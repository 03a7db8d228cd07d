/*
 * Event carrying portal data to subscribers as one raw string.
 */
package com.xc.market.event;

/*
 * EventBus
 */
public class GetPortalDataSuccess {
    public String data;

    public GetPortalDataSuccess(String data) {
        this.data = data;
    }
}
