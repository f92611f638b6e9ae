package com.jalvidor.base.ui.contacts;

import java.util.Objects;

/** A person of the tenant; the same person (user_id) whichever page or search brought it. */
public class ContactEn {
    public String user_id;
    public String header_url;
    public String staff_name;
    public String department_name;

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactEn && Objects.equals(user_id, ((ContactEn) o).user_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(user_id);
    }
}
