/*
 * Defines an ordering for RBS statements with two integer keys: privacy first, then a rank for the
 * kind of statement. Only class statements can have the private key; every other statement gets 0.
 * For example, a public alias (0, 7) sorts before a private method (1, 6). Statements with equal
 * keys compare as equal, so a stable sort keeps them in their original order.
 */
package com.intellij.lang.ruby.rbs.psi.util;

import com.intellij.ruby.rbs.common.psi.api.RbsAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassStatementElement;
import com.intellij.ruby.rbs.common.psi.api.RbsConstantDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleInclusionCallElement;
import com.intellij.ruby.rbs.common.psi.api.RbsStatementElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;
import com.intellij.ruby.rbs.common.psi.api.RbsVariableDeclarationElement;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;

import java.util.Comparator;

public final class RbsPsiComparators {
  /**
   * Public statements before private ones; then use directives, mixins, type aliases, constants and globals,
   * variables, attributes, methods, aliases and the rest.
   */
  public static final Comparator<RbsStatementElement> STATEMENT_COMPARATOR = Comparator
    .<RbsStatementElement>comparingInt(it -> it instanceof RbsClassStatementElement statement &&
                                             RbsPsiUtil.getDeclarationVisibility(statement) == RbsVisibility.PRIVATE_VISIBILITY ? 1 : 0)
    .thenComparingInt(it -> switch (it) {
      // Cases are tried in order, so an element that matches several types gets the rank of the
      // first match.
      case RbsUseDirective _ -> 0;
      case RbsModuleInclusionCallElement _ -> 1;
      case RbsTypeDeclarationElement _ -> 2;
      // Constants and globals share one rank and are not ordered against each other.
      case RbsConstantDeclarationElement _, RbsGlobalDeclarationElement _ -> 3;
      case RbsVariableDeclarationElement _ -> 4;
      case RbsAttributeDeclarationElement _ -> 5;
      case RbsMethodDeclarationElement _ -> 6;
      case RbsAliasDeclarationElement _ -> 7;
      // Any other statement gets the last rank.
      default -> 8;
    });

  /**
   * The class only holds the comparator and cannot be instantiated.
   */
  private RbsPsiComparators() {
  }
}
