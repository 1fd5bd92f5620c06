package com.galvezo.happybday.brokers;

/**
 * Data source of a broker; ContactsBroker tags itself and every loaded contact CONTACTS.
 */
public enum BrokerType {
    FACEBOOK,
    /**
     * Broker provides user's android contacts
     */
    CONTACTS,
    APP,
    ;
}
