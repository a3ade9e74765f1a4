/*
 * Shared string constants naming the RBS file header, file, class, module and interface entries.
 */
package com.intellij.lang.ruby.rbs;

public final class RbsTemplateNames {

  public static final String RBS_FILE_HEADER = "RBS File Header";
  public static final String RBS_FILE = "RBS File";
  public static final String RBS_CLASS = "RBS Class";
  public static final String RBS_MODULE = "RBS Module";
  public static final String RBS_INTERFACE = "RBS Interface";

  /**
   * The private constructor keeps this class from being instantiated, so the constants are used
   * only statically.
   */
  private RbsTemplateNames() {
  }
}
