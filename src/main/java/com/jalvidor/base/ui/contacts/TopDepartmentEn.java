/*
 * Declares an empty type with no fields or methods.
 */
package com.jalvidor.base.ui.contacts;

public class TopDepartmentEn {
}
