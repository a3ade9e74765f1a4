package com.intellij.ruby.rbs.common.psi.data;

import java.util.Comparator;
import java.util.List;

public enum RbsModuleInclusionCallType {
  INCLUDE,
  EXTEND,
  PREPEND;

  /**
   * Prepended modules come before the container in the ancestors, included ones after it, extended ones go to the singleton.
   */
  public static final Comparator<RbsModuleInclusionCallType> PROCESSING_ORDER_COMPARATOR =
    Comparator.comparingInt(List.of(PREPEND, INCLUDE, EXTEND)::indexOf);
}
