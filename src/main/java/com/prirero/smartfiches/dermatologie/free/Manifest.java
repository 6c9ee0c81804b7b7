/*
 * Keeps this package's C2D_MESSAGE permission name as a constant that code can refer to.
 */
package com.prirero.smartfiches.dermatologie.free;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.prirero.smartfiches.dermatologie.free.permission.C2D_MESSAGE";
	}
}
