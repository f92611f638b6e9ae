package com.jalvidor.base.ui.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts chosen so far, shared by the screens and lists of a choice.
 */
public final class ContactSelection {
    private static final ContactSelection INSTANCE = new ContactSelection();

    private final List<ContactEn> selected = new ArrayList<>();

    private ContactSelection() {
    }

    public static ContactSelection getInstance() {
        return INSTANCE;
    }

    public boolean isSelected(ContactEn contact) {
        return selected.contains(contact);
    }

    public void add(ContactEn contact) {
        if (!selected.contains(contact)) {
            selected.add(contact);
        }
    }

    public void remove(ContactEn contact) {
        selected.remove(contact);
    }

    public List<ContactEn> getSelected() {
        return new ArrayList<>(selected);
    }

    /** A new choice starts with nobody chosen. */
    public void clear() {
        selected.clear();
    }
}
