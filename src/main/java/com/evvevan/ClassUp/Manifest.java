/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package com.evvevan.ClassUp;

public final class Manifest {
   public static final class permission {
       public static final String C2D_MESSAGE="com.evvevan.ClassUp.permission.C2D_MESSAGE";
   }
}
