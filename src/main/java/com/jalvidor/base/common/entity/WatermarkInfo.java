package com.jalvidor.base.common.entity;

/** The watermark settings of one type (GET watermark/getByType). */
public class WatermarkInfo extends WaterMark {
}
