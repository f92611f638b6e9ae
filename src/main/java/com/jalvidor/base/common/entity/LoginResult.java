/*
 * Holds a ticket, tenant id, alias, and whether the password must change.
 */
package com.jalvidor.base.common.entity;

public class LoginResult {
    public String ticket;
    public String tenantId;
    public String alias;
    public boolean needToChangePwd;
}
