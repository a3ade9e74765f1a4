/*
 * Root PSI element of an RBS file, created by the parser definition. It adds two helpers that look
 * only at the file's direct children. One gathers the clauses of the leading use directives. The
 * other finds the top-level declaration whose name matches the file name.
 */
package com.intellij.ruby.rbs.common.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsLanguage;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedNameDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsStatementElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseClauseElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseDirective;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RbsPsiFile extends PsiFileBase {
  public RbsPsiFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, RbsLanguage.getInstance());
  }

  /**
   * @return the clauses of the {@code use} directives, which come before the declarations
   */
  public @NotNull List<RbsUseClauseElement> getUseClauses() {
    List<RbsUseClauseElement> clauses = new ArrayList<>();
    // Walks top-level siblings in order and stops at the first statement element, so use
    // directives placed after a declaration are not collected; any other child is skipped without
    // stopping the loop.
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RbsUseDirective directive) clauses.addAll(directive.getUseClsList());
      else if (child instanceof RbsStatementElement) break;
    }
    return clauses;
  }

  /**
   * @return the top-level declaration named like the file, e.g. {@code class FooBar} in {@code foo_bar.rbs}
   */
  public @Nullable PsiElement getPrimaryDeclaration() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    // Drops only the last extension and then every underscore: foo_bar.rbs gives foobar, a.b.rbs
    // gives a.b; a name like .rbs has its dot at index 0 and is kept whole.
    String baseName = (dot > 0 ? name.substring(0, dot) : name).replace("_", "");
    for (RbsQualifiedNameDeclaration declaration : PsiTreeUtil.getChildrenOfTypeAsList(this, RbsQualifiedNameDeclaration.class)) {
      // Underscores are removed and case is ignored on both sides, so Foo_Bar, FooBar and FOOBAR
      // all match foobar; the first match in child order wins, and null means no direct child
      // matched.
      if (declaration.getFqn().getName().replace("_", "").equalsIgnoreCase(baseName)) return declaration;
    }
    return null;
  }

  @Override
  public String toString() {
    return "RbsPsiFile:" + getName();
  }
}
