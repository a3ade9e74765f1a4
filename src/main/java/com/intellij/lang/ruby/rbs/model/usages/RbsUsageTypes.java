/*
 * Holds the shared UsageType constants that group RBS find-usages results. These cover alias,
 * declaration, extend/include/prepend call, nested constant access, self type, superclass, type
 * signature, type variable default and upper bound, and use clause. The class only carries static
 * fields and cannot be instantiated.
 */
package com.intellij.lang.ruby.rbs.model.usages;

import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.usages.impl.rules.UsageType;

@SuppressWarnings("DataFlowIssue")
public final class RbsUsageTypes {
  /**
   * The private constructor keeps this a constants-only holder.
   */
  private RbsUsageTypes() {
  }

  /**
   * Each type receives a message pointer rather than a resolved string, so its group label is
   * looked up from the RBS bundle when the label is requested.
   */
  public static final UsageType USAGE_TYPE_ALIAS = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.alias.group"));
  public static final UsageType USAGE_TYPE_DECLARATION = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.declaration.group"));
  public static final UsageType USAGE_TYPE_EXTEND_INCLUDE_PREPEND_CALL = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.extend.include.prepend.call.group"));
  public static final UsageType USAGE_TYPE_NESTED_CONSTANT_ACCESS = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.nested.constant.access.group"));
  public static final UsageType USAGE_TYPE_SELF_TYPE_CLAUSE = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.self.type.clause.group"));
  public static final UsageType USAGE_TYPE_SUPERCLASS_CLAUSE = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.superclass.clause.group"));
  public static final UsageType USAGE_TYPE_TYPE_SIGNATURE = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.type.signature.group"));
  public static final UsageType USAGE_TYPE_TYPE_VARIABLE_DEFAULT = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.type.variable.default.group"));
  public static final UsageType USAGE_TYPE_TYPE_VARIABLE_UPPER_BOUND = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.type.variable.upper.bound.group"));
  public static final UsageType USAGE_TYPE_USE_CLAUSE = new UsageType(RbsBundle.messagePointer("rbs.search.usageType.use.clause.group"));
}
