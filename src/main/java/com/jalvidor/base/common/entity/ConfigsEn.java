/*
 * The home page module settings, one ConfigItemEn per module, under configs.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

public class ConfigsEn {
    public List<ConfigItemEn> configs;
}
