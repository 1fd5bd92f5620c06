/*
 * Base class for contact sources: it holds the source's BrokerType, the Android Context used for
 * queries and the listener that subclasses notify of progress and results.
 */
package com.galvezo.happybday.brokers;

import android.content.Context;

import com.galvezo.happybday.brokers.display.BrokerListener;

public abstract class Broker {

    /**
     * Associated type
     */
    protected BrokerType type;
    /**
     * Context
     */
    protected Context context;
    /**
     * Listener that will get callback events
     */
    protected BrokerListener listener;

    public Broker(BrokerType type, Context context, BrokerListener listener) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    public BrokerType getType() {
        return type;
    }

}
