// Stand-in for the GDT ad SDK (not served by any registry): where an ad's landing page opens.
package com.qq.e.ads.cfg;

public enum BrowserType { Inner }
