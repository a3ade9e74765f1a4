/*
 * Base quick fix that navigates to the RBS declarations of a symbol that each subclass supplies
 * through getSymbol. applyFix resolves the symbol in the element's resolve scope, collects its
 * declarations and opens them from the element's editor. The fix never writes and has nothing to
 * do without an editor.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.probableBugs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.model.Symbol;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;

// navigates to the RBS signatures of the symbol that declares the expected type
public abstract class RbsGotoTypeSignatureQuickFix implements LocalQuickFix {
  /**
   * Returns null when there is nothing to navigate to, which turns applyFix into a no-op.
   */
  protected abstract @Nullable Symbol getSymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element);

  @Override
  public @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.quickfix.goto.typeSignature.name");
  }

  @Override
  public boolean startInWriteAction() {
    // Navigation changes no files, so no write action is needed.
    return false;
  }

  @Override
  public boolean availableInBatchMode() {
    // Excluded from batch runs because applyFix needs an editor to show the result in.
    return false;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    // Uses the element's full resolve scope, so declarations in library RBS files are found too,
    // unlike the edit fix, which is limited to project files.
    SearchScope searchScope = element.getResolveScope();
    Symbol symbol = getSymbol(project, searchScope, element);
    Editor editor = PsiEditorUtil.findEditor(element);
    // A missing symbol or a missing editor ends the fix silently.
    if (symbol == null || editor == null) {
      return;
    }
    // One navigation target is made per declaration found in the scope; the popup title asks the
    // user to choose among them.
    NavigationTargetPopup
      .builder(RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, symbol).stream()
                 .map(NavigatablePsiSymbolDeclaration::getNavigationTarget).toList())
      .withTitle(RbsBundle.message("rbs.inlay.hints.choose.declaration.title"))
      .navigateOrShowInBestPositionFor(editor);
  }
}
