/*
 * One shared instance holds a web address; being volatile, a write on one thread is visible to
 * later reads on other threads.
 */
package com.cytania.prod;

public class GlobalData {

    private static final GlobalData INSTANCE = new GlobalData();

    private volatile String webUrl;

    public static GlobalData getInstance() {
        return INSTANCE;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
