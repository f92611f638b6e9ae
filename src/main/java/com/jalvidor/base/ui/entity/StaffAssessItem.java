package com.jalvidor.base.ui.entity;

import com.jalvidor.base.ui.contacts.ContactEn;

/** One assessor of a staff member's task (GET plan/task/assess/staff/list), named as the tenant's people are. */
public class StaffAssessItem extends ContactEn {
}
