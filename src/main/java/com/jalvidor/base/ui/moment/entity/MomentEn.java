package com.jalvidor.base.ui.moment.entity;

public class MomentEn {
}
