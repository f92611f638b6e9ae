package com.jalvidor.base.common.entity;

/** The answer to an exchange: the gold left and the server's message (a refusal's reason too). */
public class ExchangeResult {
    public long gold_coin;
    public String message;
}
