package com.jalvidor.base.common.entity;

import java.util.Map;

public class CustomizedDisplay {
    /** Per key asked for, whether the tenant shows that entry. */
    public Map<String, Boolean> display;
}
