// Stand-in for the Ruby plugin's model.util (UtilKt): only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.model.util;

/** The Kotlin file facade of the Ruby model utilities. */
public final class UtilKt {
  private UtilKt() {
  }

  /** Whether constants resolve through the new symbol model (system property {@code ruby.modelling.v2}, off by default). */
  public static boolean isRubyModellingV2() {
    return Boolean.parseBoolean(System.getProperty("ruby.modelling.v2", "false"));
  }
}
