package com.belrador.dorvezo;

/**
 * Full permission names for the push components, kept as constants so permission checks use the
 * exact strings.
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.belrador.dorvezo.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.belrador.dorvezo.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.belrador.dorvezo.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.belrador.dorvezo.permission.PUSH_WRITE_PROVIDER";
  }
}
