package com.jalvidor.base.common.entity;

import java.util.List;

/** One inspection (spot check) of a live session: what was checked, with the scores given. */
public class InspectionRecord {
    public int id;
    /** The live course the inspection was made in. */
    public int businessId;
    public String inspectionName;
    public List<InspectionItem> list;
}
