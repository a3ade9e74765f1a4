/*
 * Looks up the declarations of a symbol that is held through a pointer, only when the query is
 * iterated. processResults dereferences the pointer inside a read action. It then hands the
 * symbol, project and scope to RbsPsiSymbolDeclarationSearcher.processDeclarations, whose result
 * tells AbstractQuery whether processing ran to completion.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public final class RbsPsiSymbolDeclarationQuery extends AbstractQuery<PsiSymbolDeclaration> {

  private final Project myProject;
  private final SearchScope mySearchScope;
  private final Pointer<? extends Symbol> mySymbolPointer;

  public RbsPsiSymbolDeclarationQuery(@NotNull Project project,
                                      @NotNull SearchScope searchScope,
                                      @NotNull Pointer<? extends Symbol> symbolPointer) {
    myProject = project;
    mySearchScope = searchScope;
    mySymbolPointer = symbolPointer;
  }

  @Override
  protected boolean processResults(@NotNull Processor<? super PsiSymbolDeclaration> processor) {
    return ReadAction.compute(() -> {
      Symbol symbol = mySymbolPointer.dereference();
      // A pointer whose symbol no longer exists yields no declarations; returning true reports
      // that processing was not stopped.
      if (symbol == null) {
        return true;
      }
      return RbsPsiSymbolDeclarationSearcher.processDeclarations(myProject, mySearchScope, symbol, processor);
    });
  }
}
