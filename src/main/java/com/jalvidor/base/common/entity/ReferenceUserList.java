package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.contacts.ContactEn;

import java.util.List;

/** A page of the tenant's people (GET user/reference/list): how many match, and this page of them. */
public class ReferenceUserList {
    public int total;
    public List<ContactEn> items;
}
