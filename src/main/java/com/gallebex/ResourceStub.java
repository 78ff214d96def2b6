/*
 * Declares an empty final class with no members or behavior.
 */
package com.gallebex;

public final class ResourceStub
{
}
