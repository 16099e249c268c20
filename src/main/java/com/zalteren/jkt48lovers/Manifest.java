package com.zalteren.jkt48lovers;

/**
 * Holds the package-specific cloud-to-device messaging permission name for use in code.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission for cloud to device messaging.
     */
    public final static String C2D_MESSAGE="com.zalteren.jkt48lovers.permission.C2D_MESSAGE";
  }
}
