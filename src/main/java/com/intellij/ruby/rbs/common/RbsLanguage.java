/*
 * Defines the RBS language under the ID "RBS" as one shared instance, reached only through
 * getInstance.
 */
package com.intellij.ruby.rbs.common;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public final class RbsLanguage extends Language {
  private static final RbsLanguage INSTANCE = new RbsLanguage();

  private RbsLanguage() {
    super("RBS");
  }

  public static @NotNull RbsLanguage getInstance() {
    return INSTANCE;
  }
}
