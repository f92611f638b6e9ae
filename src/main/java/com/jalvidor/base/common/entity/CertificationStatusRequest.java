package com.jalvidor.base.common.entity;

/** Asks for the gesture state of an account: login type, account or phone, tenant code. */
public class CertificationStatusRequest {
    public int type;
    public String user_name;
    public String tenant_code;

    public CertificationStatusRequest(int type, String user_name, String tenant_code) {
        this.type = type;
        this.user_name = user_name;
        this.tenant_code = tenant_code;
    }
}
