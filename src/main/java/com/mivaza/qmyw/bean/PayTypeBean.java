/*
 * Plain holder for one payment method listed by the pay config, with a title and icon for display.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * A pay type of /pay/config ("paytypes"); paytype is sent to /pay/create.
 */
public class PayTypeBean implements Serializable {

    /**
     * This value is the key that selects the method; title and icon are only shown.
     */
    private String paytype;
    private String title;
    private String icon;

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
