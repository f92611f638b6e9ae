package com.jalvidor.base.common.entity;

/** The remark a user leaves for an activity, with the sign the activity gave. */
public class InfoCollectRequest {
    public String remark;
    public String sign;

    public InfoCollectRequest(String remark, String sign) {
        this.remark = remark;
        this.sign = sign;
    }
}
