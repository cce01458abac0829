/*
 * Holds two static, writable layout values with their starting numbers.
 */
package com.talsavel.mpod;

public final class LayoutMetrics {

    public static int contentTop = 44;
    public static int volumeBarWidth = 70;
    
}
