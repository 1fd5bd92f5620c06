/*
 * Stages reported through BrokerListener.onProgress; ContactsBroker reports only PROCESSING.
 */
package com.galvezo.happybday.brokers;

public enum BrokerState {
    CONNECTING,
    AUTHENTICATION,
    FETCHING,
    PROCESSING,
    COMPLETED,
}
