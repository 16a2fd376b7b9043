/*
 * Stand-in for the HUAWEI JOS apps client. There are no JOS services to start, so init does nothing.
 */
package com.huawei.hms.jos;

public class JosAppsClient {
    public void init() {
    }
}
