package pl.weldevo.vibrometer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name built on the application id pl.weldevo.vibrometer.
     */
    public static final String C2D_MESSAGE="pl.weldevo.vibrometer.permission.C2D_MESSAGE";
  }
}
