package com.talsavel.mpod;

public final class LayoutMetrics {

    public static int cellWidth  = 44;
    public static int cellHeight = 70;
    
}
