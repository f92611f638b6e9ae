/*
 * Holds one public String, tenant_name, which is set and read directly without accessors.
 */
package com.jalvidor.base.common.entity;

public class TenantInfo {
    public String tenant_name;
}
