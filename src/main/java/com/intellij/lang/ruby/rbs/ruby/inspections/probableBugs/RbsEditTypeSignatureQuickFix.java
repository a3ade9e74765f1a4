/*
 * Base quick fix that opens an RBS type signature for editing; each subclass decides which symbol
 * to edit through getSymbol. isAvailable and applyFix both build the same scope, limited to
 * project RBS collection files, resolve the symbol in it and hand it to
 * RbsRubyEditTypeSignatureIntention. The symbol is resolved again in applyFix rather than reused
 * from the availability check.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.intentions.rbs.RbsRubyEditTypeSignatureIntention;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.RbsBundle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

// opens the RBS signature of the symbol that declares the expected type, for editing
public abstract class RbsEditTypeSignatureQuickFix implements LocalQuickFix {
  /**
   * Returns null when there is no symbol whose signature can be edited; the fix is then
   * unavailable, and applying it does nothing.
   */
  protected abstract @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element);

  public boolean isAvailable(@NotNull Project project, @NotNull PsiElement element) {
    SearchScope searchScope = getSearchScope(project, element);
    Symbol symbol = getSymbol(project, searchScope, element);
    // The intention gets a single-element list and this same restricted scope, so availability
    // depends on the intention finding an editable signature there.
    return symbol != null && RbsRubyEditTypeSignatureIntention.isAvailable(project, searchScope, List.of(symbol));
  }

  @Override
  public @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.intention.ruby.edit.typeSignature.text");
  }

  @Override
  public boolean startInWriteAction() {
    // The fix is not started in a write action; any document change is left to the intention's
    // invoke.
    return false;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    SearchScope searchScope = getSearchScope(project, element);
    Symbol symbol = getSymbol(project, searchScope, element);
    // The symbol is looked up again at apply time, and a null symbol makes the fix a silent no-op.
    if (symbol != null) {
      RbsRubyEditTypeSignatureIntention.invoke(project, searchScope, List.of(symbol), element);
    }
  }

  // only signatures in the project's own RBS files can be edited
  private static @NotNull SearchScope getSearchScope(@NotNull Project project, @NotNull PsiElement element) {
    // The element's RBS collection scope is intersected with project scope, which drops library
    // files from the search.
    return GlobalSearchScope.projectScope(project).intersectWith(RbsSearchScope.collectionScope(element));
  }
}
