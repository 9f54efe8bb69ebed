/*
 * Empty type with no fields or methods, so an instance holds no data.
 */
package com.melreria.lib.model.conflict.dashboard;

public class UnShareConflictResData
{
}
