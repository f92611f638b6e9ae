/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.jalvidor.base.ui.teacher;

public class ApprenticeShipEn {
}
