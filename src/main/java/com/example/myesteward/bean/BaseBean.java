/*
 * Common response fields: a cerCode string, an isOK int status and an err message; AllBean and
 * NeedBean extend it to add a res payload.
 */
package com.example.myesteward.bean;

public class BaseBean {
    private String cerCode;
    private int isOK;
    private String err;

    public String getCerCode() {
        return cerCode;
    }

    public void setCerCode(String cerCode) {
        this.cerCode = cerCode;
    }

    public int getIsOK() {
        return isOK;
    }

    public void setIsOK(int isOK) {
        this.isOK = isOK;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
