/*
 * Response bean that adds to BaseBean's status fields the demand ids, the helper user, a nested
 * ResAllBean result and version information.
 */
package com.example.myesteward.bean;

public class AllBean extends BaseBean {
    /**
     * demandId is a long while demandRelationId and helperUserId are ints, so only demandId can
     * hold values beyond the int range.
     */
    private long demandId;
    private int demandRelationId;
    private int helperUserId;
    private String helperUserName;
    private ResAllBean res;
    private double versionNo;
    /**
     * versonUrl is spelled this way in the field, the getter and the setter alike.
     */
    private String versonUrl;

    public String getVersonUrl() {
        return versonUrl;
    }

    public void setVersonUrl(String versonUrl) {
        this.versonUrl = versonUrl;
    }

    public double getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(double versionNo) {
        this.versionNo = versionNo;
    }

    public int getDemandRelationId() {
        return demandRelationId;
    }

    public void setDemandRelationId(int demandRelationId) {
        this.demandRelationId = demandRelationId;
    }

    public long getDemandId() {
        return demandId;
    }

    public void setDemandId(long demandId) {
        this.demandId = demandId;
    }

    public int getHelperUserId() {
        return helperUserId;
    }

    public void setHelperUserId(int helperUserId) {
        this.helperUserId = helperUserId;
    }

    public String getHelperUserName() {
        return helperUserName;
    }

    public void setHelperUserName(String helperUserName) {
        this.helperUserName = helperUserName;
    }

    public ResAllBean getRes() {
        return res;
    }

    public void setRes(ResAllBean res) {
        this.res = res;
    }
}
