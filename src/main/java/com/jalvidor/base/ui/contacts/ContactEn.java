package com.jalvidor.base.ui.contacts;

public class ContactEn {
    public String header_url;
    public String staff_name;
    public String department_name;
}
