/*
 * Adds no members to UserInfo, so it is a UserInfo under another name.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.UserInfo;

public class BaseDataEn extends UserInfo {
}
