package com.daltedex.feature.usage;

/**
 * Posted (sticky) once the user's token is available.
 */
public class TokenRxBus {
}
