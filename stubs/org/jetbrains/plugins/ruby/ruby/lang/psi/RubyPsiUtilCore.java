// Stand-in for the Ruby plugin's RubyPsiUtilCore: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public final class RubyPsiUtilCore {
  private RubyPsiUtilCore() {
  }

  /** Whether a variable or constant is assigned at this occurrence (also in {@code a, b = ...} and {@code a += 1}). */
  public static boolean isDeclaration(@Nullable PsiElement element) {
    if (element == null) return false;
    if (element instanceof RConstant constant) return constant.isDeclaration();
    PsiElement parent = element.getParent();
    if (parent instanceof RAssignmentExpression assignment) return assignment.getObject() == element;
    return parent != null && parent.getNode().getElementType() == RubyElementTypes.MULTIPLE_ASSIGNMENT &&
           element.getTextOffset() < parent.getText().indexOf('=') + parent.getTextOffset();
  }

  /** Whether the element is {@code self} (or a {@code def self.} receiver that is). */
  public static boolean isSelfObject(@Nullable PsiElement element) {
    if (element instanceof RClassObject object) element = object.getExpression();
    return element instanceof RPseudoConstant && element.getText().equals("self");
  }
}
