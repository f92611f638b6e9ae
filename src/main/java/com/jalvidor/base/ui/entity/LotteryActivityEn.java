package com.jalvidor.base.ui.entity;

/** A lottery activity, as the activity list of the lottery describes it. */
public class LotteryActivityEn extends ActivityInfo {
}
