package com.jalvidor.base.common.entity;

/** How a tenant's login form names its account field. */
public class FieldInfo {
    public String account_hint;
}
