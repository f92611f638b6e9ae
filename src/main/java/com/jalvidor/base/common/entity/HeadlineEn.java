/*
 * Wraps a list of AnnouncementEn entries under the field name list.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.AnnouncementEn;

import java.util.List;

public class HeadlineEn {
    /** This week's unread announcements. */
    public List<AnnouncementEn> list;
}
