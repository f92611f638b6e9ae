package com.jalvidor.base.common.entity;

/** The tenant's watermark switch (GET watermark/get). */
public class WatermarkList extends WaterMarkSwitch {
}
