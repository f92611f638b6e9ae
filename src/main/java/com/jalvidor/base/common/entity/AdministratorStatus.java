/*
 * Holds one boolean, isAdministrator, and no behavior of its own.
 */
package com.jalvidor.base.common.entity;

public class AdministratorStatus {
    public boolean isAdministrator;
}
