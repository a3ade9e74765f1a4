/*
 * Decides whether a name is valid RBS syntax for its kind by matching the whole string against one
 * of four regular expressions; class, module and constant names all share one pattern.
 */
package com.intellij.ruby.rbs.common.util;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Checks of (possibly qualified) names against the RBS syntax of each kind of name.
 */
public final class RbsNamingConventionUtils {
  /**
   * Optional leading "::" then any number of capitalized segments each ending in "::", so
   * "::Foo::Bar" passes as a constant while "Foo::" fails for lack of a final segment.
   */
  private static final String NAMESPACE = "(::)?([A-Z]\\w*::)*";
  private static final Pattern CONSTANT_NAME = Pattern.compile(NAMESPACE + "[A-Z]\\w*");
  private static final Pattern INTERFACE_NAME = Pattern.compile(NAMESPACE + "_[A-Z]\\w*");
  /**
   * Either a lowercase letter or "_" followed by a lowercase letter, digit or underscore starts
   * the last segment, so "_x" is an alias name while "_X" only fits the interface pattern.
   */
  private static final Pattern TYPE_ALIAS_NAME = Pattern.compile(NAMESPACE + "([a-z]|_[a-z0-9_])\\w*");
  /**
   * No namespace is allowed here: ":empty?" matches, ":Foo::Bar" does not.
   */
  private static final Pattern SYMBOL_NAME = Pattern.compile(":[A-Za-z_]\\w*[?!]?");

  private RbsNamingConventionUtils() {
  }

  public static boolean isValidClassName(@NotNull String name) {
    return CONSTANT_NAME.matcher(name).matches();
  }

  public static boolean isValidModuleName(@NotNull String name) {
    return CONSTANT_NAME.matcher(name).matches();
  }

  public static boolean isValidConstantName(@NotNull String name) {
    return CONSTANT_NAME.matcher(name).matches();
  }

  public static boolean isValidInterfaceName(@NotNull String name) {
    return INTERFACE_NAME.matcher(name).matches();
  }

  public static boolean isValidTypeAliasName(@NotNull String name) {
    return TYPE_ALIAS_NAME.matcher(name).matches();
  }

  /**
   * @param name a symbol literal with its leading colon, e.g. {@code :name}
   */
  public static boolean isValidSymbolName(@NotNull String name) {
    return SYMBOL_NAME.matcher(name).matches();
  }
}
