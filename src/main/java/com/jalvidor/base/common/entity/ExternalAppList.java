/*
 * A list of ExternalApp entries held under the field name list.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.ExternalApp;

import java.util.List;

public class ExternalAppList {
    public List<ExternalApp> list;
}
