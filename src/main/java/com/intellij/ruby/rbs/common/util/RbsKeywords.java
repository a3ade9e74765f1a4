/*
 * Fixed, immutable lists of RBS keyword spellings, grouped as declaration starters, interface
 * members, members reserved for classes or modules, and variance markers.
 */
package com.intellij.ruby.rbs.common.util;

import java.util.List;

public final class RbsKeywords {
  public static final List<String> DECLARATIONS = List.of("class", "module", "interface", "type");
  public static final List<String> INTERFACE_MEMBERS = List.of("def", "include", "alias");
  public static final List<String> CLASS_OR_MODULE_ONLY_MEMBERS =
    List.of("attr_reader", "attr_writer", "attr_accessor", "extend", "prepend");
  public static final List<String> VARIANCE = List.of("in", "out");

  private RbsKeywords() {
  }
}
