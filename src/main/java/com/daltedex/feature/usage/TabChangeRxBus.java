package com.daltedex.feature.usage;

/**
 * Posted when the cat play tab loses focus.
 */
public class TabChangeRxBus {
}
