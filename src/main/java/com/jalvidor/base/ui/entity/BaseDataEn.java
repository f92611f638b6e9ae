package com.jalvidor.base.ui.entity;

public class BaseDataEn extends com.jalvidor.base.common.entity.UserInfo {
}
