package com.jalvidor.base.common.entity;

/** Whether the tenant's watermark is on. */
public class WaterMarkSwitch {
    public boolean waterMarkSwitch;
}
