package com.jalvidor.base.ui.entity;

/**
 * The assessment a push message points at: which task of which plan, and whose.
 */
public class StaffAccessDetail {
    public String task_id;
    public String plan_id;
    public String be_assessed_id;

    public String getTask_id() {
        return task_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getBe_assessed_id() {
        return be_assessed_id;
    }
}
