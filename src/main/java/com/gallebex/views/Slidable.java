/*
 * Marker interface with no members.
 */
package com.gallebex.views;

public interface Slidable {}
