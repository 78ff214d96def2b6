/*
 * Groups three fixed int ids as compile-time constants that other code can refer to by name.
 */
package com.gallebex;

public final class ResourceIds
{

    public static final int accessibilityservice = 2131099648;
    public static final int global_tracker = 2131099649;
            public static final int preferences = 2131099650;
}
