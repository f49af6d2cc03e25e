/* Stand-in for the AdMob SDK (ad service): the banner size, in dp. */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int _width;
    private final int _height;

    private AdSize(int width, int height) {
        _width = width;
        _height = height;
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }
}
