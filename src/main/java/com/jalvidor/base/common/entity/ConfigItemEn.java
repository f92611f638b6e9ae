package com.jalvidor.base.common.entity;

/** One module of the home page as the tenant configures it. */
public class ConfigItemEn {
    public String code;
    public String name;
    public String sub_name;
    /** How many entries the module shows. */
    public String value;
    public boolean display_status;
}
