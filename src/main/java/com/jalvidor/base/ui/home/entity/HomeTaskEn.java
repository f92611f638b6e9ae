package com.jalvidor.base.ui.home.entity;

public class HomeTaskEn {
}
