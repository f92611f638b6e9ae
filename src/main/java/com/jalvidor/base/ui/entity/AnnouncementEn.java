package com.jalvidor.base.ui.entity;

public class AnnouncementEn {
}
