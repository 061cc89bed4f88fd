/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.velneria.technologies.general.ZombieShoot02a;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velneria.technologies.general.ZombieShoot02a.permission.C2D_MESSAGE";
    }
}
