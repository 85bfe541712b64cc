// Stand-in for the GDT ad SDK (not served by any registry): a native ad's size; -1 is full width, -2 auto height.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width, height;

    public ADSize(int width, int height) { this.width = width; this.height = height; }
}
