/*
 * Feeds a ListView with contact rows, each showing an avatar loaded from a built image URL, the
 * staff name and the department name. When the adapter is built as selectable, each row's checkbox
 * mirrors and edits the shared ContactSelection instance, so the checked state survives scrolling
 * and is shared with other code that reads that selection. When it is not selectable, the checkbox
 * is hidden. Rows are recycled through a ViewHolder kept in the row view's tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelection;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class ContactAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getView read it directly, so changes to this list show after
     * notifyDataSetChanged.
     */
    private List<ContactEn> contacts;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; decides whether getView shows and wires the checkbox for every row.
     */
    private boolean selectable;

    public ContactAdapter(Context context, List<ContactEn> contacts, boolean selectable) {
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    public ContactEn getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than contacts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row: inflate it and cache its child views in a ViewHolder stored as the
        // view's tag, so later recycles skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_listview_child_cell, null);
            holder.avatar = convertView.findViewById(R.id.head);
            holder.nameView = convertView.findViewById(R.id.contact_name);
            holder.messageView = convertView.findViewById(R.id.contact_message);
            holder.checkBox = convertView.findViewById(R.id.contact_listview_child_cell_CB);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactEn contact = getContact(position);
        holder.avatar.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(contact.header_url)));
        holder.nameView.setText(contact.staff_name);
        holder.messageView.setText(contact.department_name);
        if (selectable) {
            // The checked state is read from the shared selection on every bind, because a
            // recycled row still shows the previous contact's state.
            holder.checkBox.setChecked(ContactSelection.getInstance().isSelected(contact));
            // The listener reads the contact back from this tag instead of capturing it, so it
            // always acts on the contact last bound to this checkbox.
            holder.checkBox.setTag(contact);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ContactEn) {
                        ContactEn contact = (ContactEn) tag;
                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // gives the new state to apply to the selection.
                        if (((CheckBox) v).isChecked()) {
                            ContactSelection.getInstance().add(contact);
                        } else {
                            ContactSelection.getInstance().remove(contact);
                        }
                    }
                }
            });
        } else {
            // selectable cannot change after construction, so rows of a non-selectable adapter
            // only ever need hiding.
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        TextView messageView;
        CheckBox checkBox;
    }
}
