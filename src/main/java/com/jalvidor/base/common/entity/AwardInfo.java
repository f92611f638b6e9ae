/*
 * Three long amounts: current gold, a per-time limit, a daily limit.
 */
package com.jalvidor.base.common.entity;

public class AwardInfo {
    public long currentGold;
    public long eachTimeLimit;
    public long dailyLimit;
}
