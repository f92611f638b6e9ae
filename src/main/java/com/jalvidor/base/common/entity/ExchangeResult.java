package com.jalvidor.base.common.entity;

/** The answer to an exchange: the server's message (a refusal's reason too). */
public class ExchangeResult {
    public String message;
}
