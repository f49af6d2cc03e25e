/* Stand-in for the AdMob SDK (ad service): the banner size, in dp. */
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int _height;

    private AdSize(int width, int height) {
        _height = height;
    }

    public int getHeight() {
        return _height;
    }
}
