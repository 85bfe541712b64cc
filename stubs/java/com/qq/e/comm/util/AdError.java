// Stand-in for the GDT ad SDK (not served by any registry): why no ad came.
package com.qq.e.comm.util;

public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) { this.errorMsg = errorMsg; }

    public String getErrorMsg() { return errorMsg; }
}
