/*
 * Lazily finds the declarations of one import map module, in two passes, and feeds each one to the
 * processor. The first pass reads static pin calls from the module name index and keeps only calls
 * whose first argument declares the same symbol. The second pass goes through every directory key
 * of the dynamic declaration index and keeps pin_all_from calls that generate the requested name.
 * Both passes run in one read action, and the processor can stop the search by returning false,
 * which is passed back as the result.
 */
package com.intellij.ruby.javascript.rails.importmap.model.psi.declaration;

import com.intellij.model.Pointer;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.ruby.javascript.rails.importmap.codeInsight.callTypes.RailsImportMapPinAllFromCallType;
import com.intellij.ruby.javascript.rails.importmap.model.impl.RailsImportMapModuleSymbol;
import com.intellij.ruby.javascript.rails.importmap.psi.indexes.RailsImportMapModuleDynamicDeclarationIndex;
import com.intellij.ruby.javascript.rails.importmap.psi.indexes.RailsImportMapModuleNameIndex;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/** The {@code pin} and {@code pin_all_from} calls in the scope that declare the module, from the import map indexes. */
public final class RailsImportMapModuleDeclarationQuery extends AbstractQuery<PsiSymbolDeclaration> {
  private final Project myProject;
  private final SearchScope mySearchScope;
  private final Pointer<? extends RailsImportMapModuleSymbol> mySymbolPointer;

  public RailsImportMapModuleDeclarationQuery(@NotNull Project project,
                                              @NotNull SearchScope searchScope,
                                              @NotNull Pointer<? extends RailsImportMapModuleSymbol> symbolPointer) {
    myProject = project;
    mySearchScope = searchScope;
    mySymbolPointer = symbolPointer;
  }

  @Override
  protected boolean processResults(@NotNull Processor<? super PsiSymbolDeclaration> processor) {
    return ReadAction.compute(() -> {
      // The symbol is dereferenced inside the read action; if it is gone, the query reports
      // nothing and finishes normally.
      RailsImportMapModuleSymbol symbol = mySymbolPointer.dereference();
      if (symbol == null) return true;
      String name = symbol.getName();
      // Stub index lookups need a GlobalSearchScope, so any other kind of search scope is widened
      // to the project's all-scope.
      GlobalSearchScope scope = mySearchScope instanceof GlobalSearchScope global ? global : GlobalSearchScope.allScope(myProject);
      for (RCall call : StubIndex.getElements(RailsImportMapModuleNameIndex.KEY, name, myProject, scope, RCall.class)) {
        // The module name is the first argument, and calls without arguments are skipped.
        RPsiElement argument = ContainerUtil.getFirstItem(call.getArguments());
        RailsImportMapModuleSymbolDeclaration declaration = argument == null ? null : RailsImportMapModuleSymbolDeclaration.create(argument);
        // An index hit is accepted only if the declaration built from it resolves to an equal
        // symbol, which compares by name. A false from the processor ends both passes at once.
        if (declaration != null && declaration.getSymbol().equals(symbol) && !processor.process(declaration)) return false;
      }
      StubIndex index = StubIndex.getInstance();
      // The directory keys are taken for the whole project; the scope filters only the calls
      // fetched for each key.
      for (String directory : index.getAllKeys(RailsImportMapModuleDynamicDeclarationIndex.KEY, myProject)) {
        for (RCall call : StubIndex.getElements(RailsImportMapModuleDynamicDeclarationIndex.KEY, directory, myProject, scope, RCall.class)) {
          RPsiElement argument = ContainerUtil.getFirstItem(call.getArguments());
          // The callback stops as soon as a generated module name equals the requested one, so a
          // false result from processAllDynamicModuleNames means that this call declares the
          // module.
          if (argument != null && !RailsImportMapPinAllFromCallType.processAllDynamicModuleNames(myProject, call, module -> !module.equals(name)) &&
              !processor.process(RailsImportMapModuleSymbolDeclaration.createDynamic(argument, name))) {
            return false;
          }
        }
      }
      // Reached only when the processor accepted every declaration found.
      return true;
    });
  }
}
