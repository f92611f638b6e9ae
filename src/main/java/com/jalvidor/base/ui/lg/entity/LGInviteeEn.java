/*
 * Holds an invited count and a list of invitee items. Each item carries the invitation's id and
 * the person's id, name, head image address and department name; only the list has a setter.
 */
package com.jalvidor.base.ui.lg.entity;

import java.util.ArrayList;

public class LGInviteeEn {
    /**
     * Read as delivered; nothing here ties it to the list's size, so the two may differ.
     */
    private int invitedCnt;
    private ArrayList<LGInviteeItemEn> questionInviteeVos;

    public int getInvitedCnt() {
        return invitedCnt;
    }

    public ArrayList<LGInviteeItemEn> getQuestionInviteeVos() {
        return questionInviteeVos;
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public void setQuestionInviteeVos(ArrayList<LGInviteeItemEn> questionInviteeVos) {
        this.questionInviteeVos = questionInviteeVos;
    }

    /** One invited person; id is the invitation's, inviteeId the person's. */
    public static class LGInviteeItemEn {
        private long id;
        private long inviteeId;
        private String inviteeName;
        private String headerUrl;
        private String departmentName;

        public long getId() {
            return id;
        }

        public long getInviteeId() {
            return inviteeId;
        }

        public String getInviteeName() {
            return inviteeName;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
