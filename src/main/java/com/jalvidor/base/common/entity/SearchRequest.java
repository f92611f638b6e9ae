package com.jalvidor.base.common.entity;

public class SearchRequest {
    /** The text searched for. */
    public String keyword;
}
