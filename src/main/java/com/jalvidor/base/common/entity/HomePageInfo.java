package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import java.util.List;

public class HomePageInfo {
    /** The questions the user asked or answered, newest first. */
    public List<LGProblemEn> questions;
}
