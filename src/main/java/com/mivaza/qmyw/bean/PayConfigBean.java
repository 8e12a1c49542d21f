/*
 * Plain holder for one recharge option of the pay config: what it is for, the coins it gives and
 * its price.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * A recharge item of /pay/config ("payitems"): coins bought for money.
 */
public class PayConfigBean implements Serializable {

    private String pay_for;
    private int coin;
    /**
     * Kept as a String, so the price shows as sent and is not rounded by floating-point math.
     */
    private String money;

    public String getPay_for() {
        return pay_for;
    }

    public void setPay_for(String pay_for) {
        this.pay_for = pay_for;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
