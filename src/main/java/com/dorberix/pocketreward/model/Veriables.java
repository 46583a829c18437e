/*
 * Holds public string constants giving the web locations of four images, each exposed under two
 * field names.
 */
package com.dorberix.pocketreward.model;

public class Veriables {

    public static final String loadImageURL = "https://i.postimg.cc/6Q6NszZ0/Mobile-Recharge.png";
    public static final String phoneImageURL = "https://i.postimg.cc/g2xCvFhZ/bKash.png";
    public static final String paypalImageURL = "https://i.postimg.cc/YSgTs6b2/paypal.png";
    public static final String rocketImageURL = "https://i.postimg.cc/x1BW5xGF/rocket.png";

    /**
     * Each alias below equals the matching constant above, so editing one URL there changes both
     * names at once.
     */
    public final static String imageLoad = loadImageURL;
    public final static String imageMob= phoneImageURL;
    public final static String imagePaypal= paypalImageURL;
    public final static String imageRocket= rocketImageURL;
}
