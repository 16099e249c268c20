/*
 * Holds one string value named fans on top of ResultModel's fields.
 */
package com.zalteren.jkt48lovers.model;

public class Fan extends ResultModel{
    private String fans;

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }
}
