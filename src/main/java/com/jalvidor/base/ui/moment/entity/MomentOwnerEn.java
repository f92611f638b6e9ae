package com.jalvidor.base.ui.moment.entity;

import java.util.ArrayList;

public class MomentOwnerEn {
    public String user_id;
    public String user_name;
    public String header_url;
    public int blog_count;
    /** The first page of the owner's moments, newest first. */
    public ArrayList<MomentEn> blogs;
}
