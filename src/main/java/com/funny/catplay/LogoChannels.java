package com.funny.catplay;

/**
 * Channel codes whose first starts show the channel logo page (LandingPageActivity).
 */
public class LogoChannels {

    public static String[] codes = {};
}
