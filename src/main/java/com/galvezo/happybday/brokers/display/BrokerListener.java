package com.galvezo.happybday.brokers.display;

import com.galvezo.happybday.brokers.Broker;
import com.galvezo.happybday.brokers.BrokerState;

/**
 * The interface methods notify on different states of fetching contacts.
 */
public interface BrokerListener {

    /**
     * Notify on proceed of Broker,
     *
     * @param broker             - active broker
     * @param state              - state of the process
     * @param currentItem        - the position of the current item relative to the amount of retrieved items
     * @param totalAmountOfItems - total number of retrieved items
     */
    void onProgress(Broker broker, BrokerState state, int currentItem, int totalAmountOfItems);

    /**
     * Notify when fetching completed
     *
     * @param broker      - active broker
     * @param withBirthday - list of contacts with birthday
     * @param withoutBirthday - list of contacts without birthday
     */
    void onCompleted(Broker broker, Contact[] withBirthday, Contact[] withoutBirthday);
}
