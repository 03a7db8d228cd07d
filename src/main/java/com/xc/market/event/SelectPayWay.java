/*
 * Empty marker event; the fact that it was posted is its whole message.
 */
package com.xc.market.event;

public class SelectPayWay {
}
