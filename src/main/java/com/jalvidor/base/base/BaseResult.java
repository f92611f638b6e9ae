/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.jalvidor.base.base;

public class BaseResult {
}
