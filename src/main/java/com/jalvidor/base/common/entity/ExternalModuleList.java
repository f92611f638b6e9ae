/*
 * A list of Module entries held under the field name list.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.Module;

import java.util.List;

public class ExternalModuleList {
    public List<Module> list;
}
