/*
 * Finds the PSI declarations of an RBS symbol within a search scope and feeds them to a processor.
 * processDeclarations picks a visitor method by the symbol's concrete class. Symbols with a name
 * or FQN are looked up in stub indexes, keyed by FQN, or by declaration type, container FQN and
 * name. Type variables, parameters and use-clause aliases already carry their PSI element, which
 * is used directly once its file is found in scope. Each candidate element's symbol declarations
 * are filtered against the symbol, and the visitor's myContinue flag carries the processor's stop
 * request back to the caller.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSyntacticSugarSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsParameterSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsAttributeDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsConstantDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsGlobalVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsInstanceVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsInterfaceDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsModuleDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsTypeDeclarationFqnIndex;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsProcType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.mixin.RbsAttributeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsConstDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsGlobalDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsInterfaceDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsParamMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsTypeDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsVariableDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.stub.RbsStubBasedPsiElement;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.Processor;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;

/**
 * Static-only entry point for RBS declaration search; both public methods build a fresh MyVisitor
 * per call, so no state is shared between searches.
 */
public final class RbsPsiSymbolDeclarationSearcher {

  private RbsPsiSymbolDeclarationSearcher() {
  }

  /**
   * Collects every declaration by running processDeclarations with a processor that always returns
   * true, so the search never stops early. The result is an unmodifiable view of a new list, and
   * it is empty when the symbol is not an RBS symbol or nothing in scope matches.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  @RequiresReadLock
  public static @NotNull @Unmodifiable List<? extends @NotNull RbsPsiSymbolDeclaration> getDeclarations(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull Symbol symbol
  ) {
    ThreadingAssertions.softAssertReadAccess();
    List<RbsPsiSymbolDeclaration> declarations = new ArrayList<>();
    processDeclarations(project, searchScope, symbol, declaration -> {
      // Checked once per found declaration so a cancelled read action aborts long index walks
      // between results.
      ProgressManager.checkCanceled();
      declarations.add(declaration);
      return true;
    });
    return Collections.unmodifiableList(declarations);
  }

  /**
   * Returns false only when the caller's processor returned false for some declaration. It returns
   * true when the search ran to the end, when the symbol is not an RbsSymbol, or when the symbol
   * matches none of the listed classes.
   */
  @RequiresBackgroundThread(generateAssertion = false)
  @RequiresReadLock
  public static boolean processDeclarations(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull Symbol symbol,
    @NotNull Processor<? super RbsPsiSymbolDeclaration> processor
  ) {
    ThreadingAssertions.softAssertReadAccess();
    // Symbols from other languages have no RBS declarations; returning true lets a composite
    // search go on to other searchers.
    if (!(symbol instanceof RbsSymbol)) {
      return true;
    }
    MyVisitor visitor = new MyVisitor(project, searchScope, processor);
    // The first matching instanceof branch wins, so if one of these classes extended another, the
    // earlier branch would handle it. An RbsSymbol of an unlisted class visits nothing and leaves
    // myContinue true.
    if (symbol instanceof RbsAttributeSymbol attributeSymbol) {
      visitor.visitAttributeSymbol(attributeSymbol);
    }
    else if (symbol instanceof RbsClassSymbol classSymbol) {
      visitor.visitClassSymbol(classSymbol);
    }
    else if (symbol instanceof RbsClassVariableSymbol classVariableSymbol) {
      visitor.visitClassVariableSymbol(classVariableSymbol);
    }
    else if (symbol instanceof RbsConstantSymbol constantSymbol) {
      visitor.visitConstantSymbol(constantSymbol);
    }
    else if (symbol instanceof RbsContainerTypeVariableSymbol containerTypeVariableSymbol) {
      visitor.visitContainerTypeVariableSymbol(containerTypeVariableSymbol);
    }
    else if (symbol instanceof RbsGlobalVariableSymbol globalVariableSymbol) {
      visitor.visitGlobalVariableSymbol(globalVariableSymbol);
    }
    else if (symbol instanceof RbsInstanceVariableSymbol instanceVariableSymbol) {
      visitor.visitInstanceVariableSymbol(instanceVariableSymbol);
    }
    else if (symbol instanceof RbsInterfaceSymbol interfaceSymbol) {
      visitor.visitInterfaceSymbol(interfaceSymbol);
    }
    else if (symbol instanceof RbsMethodAliasSymbol methodAliasSymbol) {
      visitor.visitMethodAliasSymbol(methodAliasSymbol);
    }
    else if (symbol instanceof RbsMethodSymbol methodSymbol) {
      visitor.visitMethodSymbol(methodSymbol);
    }
    else if (symbol instanceof RbsMethodTypeVariableSymbol methodTypeVariableSymbol) {
      visitor.visitMethodTypeVariableSymbol(methodTypeVariableSymbol);
    }
    else if (symbol instanceof RbsModuleSymbol moduleSymbol) {
      visitor.visitModuleSymbol(moduleSymbol);
    }
    else if (symbol instanceof RbsModuleMethodSymbol moduleMethodSymbol) {
      visitor.visitModuleMethodSymbol(moduleMethodSymbol);
    }
    else if (symbol instanceof RbsParameterSymbol parameterSymbol) {
      visitor.visitParameterSymbol(parameterSymbol);
    }
    else if (symbol instanceof RbsTypeAliasSymbol typeAliasSymbol) {
      visitor.visitTypeAliasSymbol(typeAliasSymbol);
    }
    else if (symbol instanceof RbsTypeAliasTypeVariableSymbol typeAliasTypeVariableSymbol) {
      visitor.visitTypeAliasTypeVariableSymbol(typeAliasTypeVariableSymbol);
    }
    else if (symbol instanceof RbsUseClauseAliasSymbol useClauseAliasSymbol) {
      visitor.visitUseClauseAliasSymbol(useClauseAliasSymbol);
    }
    // Still true when a visit method returned early because the element's file was null or outside
    // the scope.
    return visitor.myContinue;
  }

  /**
   * One-shot state for a single search: project and scope for index lookups, the wrapped
   * processor, and the continue flag written by whichever visit method runs.
   */
  private static final class MyVisitor {

    private final Project myProject;
    private final SearchScope mySearchScope;
    /**
     * Typed over the general PsiSymbolDeclaration because the element extension returns
     * declarations of any kind; the constructor's wrapper narrows them to RBS ones.
     */
    private final Processor<? super PsiSymbolDeclaration> myProcessor;
    /**
     * Starts true and is overwritten by the visit method with its index or element result, so its
     * final value is what processDeclarations returns.
     */
    private boolean myContinue;

    private MyVisitor(
      @NotNull Project project,
      @NotNull SearchScope searchScope,
      @NotNull Processor<? super RbsPsiSymbolDeclaration> processor
    ) {
      myContinue = true;
      myProject = project;
      mySearchScope = searchScope;
      // declarations that are not RBS ones are skipped without stopping the search
      myProcessor = element -> {
        return !(element instanceof RbsPsiSymbolDeclaration declaration) || processor.process(declaration);
      };
    }

    /**
     * Asks the element only for declarations hinted by the symbol and passes each one on without
     * comparing symbols, so matching relies on the hint. It stops at the first false from the
     * processor and returns false; otherwise it returns true, including when the element yields no
     * declarations.
     */
    private boolean processElement(@NotNull PsiElement element, @NotNull Symbol symbol) {
      for (PsiSymbolDeclaration declaration : ExtensionsKt.getSymbolDeclarations(
        element,
        PsiSymbolDeclarationHints.symbolHint(symbol)
      )) {
        if (!myProcessor.process(declaration)) {
          return false;
        }
      }
      return true;
    }

    /**
     * Takes all of the element's declarations without a hint and keeps those whose symbol is in
     * the list. Syntactic sugar declarations also qualify when their expanded symbols share any
     * member with the list. For example, a sugar declaration expanding to symbols A and B is
     * reported when the list holds B, even though its own symbol is neither.
     */
    private boolean processElement(@NotNull PsiElement element, @NotNull @Unmodifiable List<Symbol> symbols) {
      for (PsiSymbolDeclaration declaration : ExtensionsKt.getSymbolDeclarations(element)) {
        Symbol declarationSymbol = declaration.getSymbol();
        if (symbols.contains(declarationSymbol)) {
          if (!myProcessor.process(declaration)) {
            return false;
          }
        }
        else if (declarationSymbol instanceof RbsSyntacticSugarSymbol syntacticSugarSymbol) {
          // Expansion happens only when the direct equality test failed, and it uses the same
          // project and scope as the search so the expanded symbols reflect the same view.
          List<? extends RbsSymbol> dynamicSymbols = syntacticSugarSymbol.getDynamicSymbols(myProject, mySearchScope);
          if (ContainerUtil.intersects(symbols, dynamicSymbols)) {
            if (!myProcessor.process(declaration)) {
              return false;
            }
          }
        }
      }
      return true;
    }

    /**
     * Looks up attribute declarations by declaration type, container FQN and name, then filters
     * each indexed element through the hinted overload.
     */
    private void visitAttributeSymbol(@NotNull RbsAttributeSymbol symbol) {
      RbsDeclarationType type = symbol.getDeclarationType();
      Fqn containerFqn = symbol.getContainerFqn();
      String name = symbol.getName();
      myContinue = RbsAttributeDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        type,
        containerFqn,
        name,
        (RbsAttributeDeclarationMixin element) -> processElement(element, symbol)
      );
    }

    /**
     * Every indexed element with this exact FQN in scope is visited, so a class declared in
     * several places yields a declaration from each one.
     */
    private void visitClassSymbol(@NotNull RbsClassSymbol symbol) {
      Fqn fqn = symbol.getFqn();
      myContinue = RbsClassDeclarationFqnIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        fqn,
        (RbsStubBasedPsiElement element) -> processElement(element, symbol)
      );
    }

    /**
     * Class variables are indexed by container FQN and name only; no declaration type takes part
     * in the lookup.
     */
    private void visitClassVariableSymbol(@NotNull RbsClassVariableSymbol symbol) {
      Fqn containerFqn = symbol.getContainerFqn();
      String name = symbol.getName();
      myContinue = RbsClassVariableDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        containerFqn,
        name,
        (RbsVariableDeclarationMixin element) -> processElement(element, symbol)
      );
    }

    /**
     * Constants are matched by their full FQN in the constant index.
     */
    private void visitConstantSymbol(@NotNull RbsConstantSymbol symbol) {
      Fqn fqn = symbol.getFqn();
      myContinue = RbsConstantDeclarationFqnIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        fqn,
        (RbsConstDeclarationMixin element) -> processElement(element, symbol)
      );
    }

    /**
     * Type variables are not indexed; the symbol holds its declaring container element. A file
     * that is null or outside the scope skips the element and leaves myContinue true.
     */
    private void visitContainerTypeVariableSymbol(@NotNull RbsContainerTypeVariableSymbol symbol) {
      RbsContainerDeclarationElement element = symbol.getElement();
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file == null || !mySearchScope.contains(file)) {
        return;
      }
      myContinue = processElement(element, symbol);
    }

    /**
     * Global variables have no container, so the name alone is the index key.
     */
    private void visitGlobalVariableSymbol(@NotNull RbsGlobalVariableSymbol symbol) {
      String name = symbol.getName();
      myContinue = RbsGlobalVariableDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        name,
        (RbsGlobalDeclarationMixin element) -> processElement(element, symbol)
      );
    }

    /**
     * The list holds the symbol plus its original declaration when that is non-null, since
     * packNullables drops nulls. The list overload therefore reports declarations of either
     * symbol, and sugar declarations that expand to either.
     */
    private void visitInstanceVariableSymbol(@NotNull RbsInstanceVariableSymbol symbol) {
      RbsDeclarationType type = symbol.getDeclarationType();
      Fqn containerFqn = symbol.getContainerFqn();
      String name = symbol.getName();
      List<Symbol> symbols = ContainerUtil.packNullables(symbol, symbol.getOriginalDeclaration());
      myContinue = RbsInstanceVariableDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        type,
        containerFqn,
        name,
        (RbsStubBasedPsiElement element) -> processElement(element, symbols)
      );
    }

    private void visitInterfaceSymbol(@NotNull RbsInterfaceSymbol symbol) {
      Fqn fqn = symbol.getFqn();
      myContinue = RbsInterfaceDeclarationFqnIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        fqn,
        (RbsInterfaceDeclarationMixin element) -> processElement(element, symbol)
      );
    }

    /**
     * Method aliases are looked up in the method index with the alias's own type, container and
     * name, so alias declarations share that index with methods.
     */
    private void visitMethodAliasSymbol(@NotNull RbsMethodAliasSymbol symbol) {
      RbsDeclarationType type = symbol.getDeclarationType();
      Fqn containerFqn = symbol.getContainerFqn();
      String name = symbol.getName();
      myContinue = RbsMethodDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        type,
        containerFqn,
        name,
        (RbsStubBasedPsiElement element) -> processElement(element, symbol)
      );
    }

    /**
     * Like instance variables, this also matches declarations of the original declaration symbol
     * when one exists, through the list-based filter.
     */
    private void visitMethodSymbol(@NotNull RbsMethodSymbol symbol) {
      RbsDeclarationType type = symbol.getDeclarationType();
      Fqn containerFqn = symbol.getContainerFqn();
      String name = symbol.getName();
      List<Symbol> symbols = ContainerUtil.packNullables(symbol, symbol.getOriginalDeclaration());
      myContinue = RbsMethodDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        type,
        containerFqn,
        name,
        (RbsStubBasedPsiElement element) -> processElement(element, symbols)
      );
    }

    /**
     * The method element that declares the type variable is used directly after the same
     * file-in-scope check as other element-held symbols.
     */
    private void visitMethodTypeVariableSymbol(@NotNull RbsMethodTypeVariableSymbol symbol) {
      RbsMethodDeclarationElement element = symbol.getElement();
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file == null || !mySearchScope.contains(file)) {
        return;
      }
      myContinue = processElement(element, symbol);
    }

    /**
     * Modules are matched by full FQN in their own index, separate from classes.
     */
    private void visitModuleSymbol(@NotNull RbsModuleSymbol symbol) {
      Fqn fqn = symbol.getFqn();
      myContinue = RbsModuleDeclarationFqnIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        fqn,
        (RbsStubBasedPsiElement element) -> processElement(element, symbol)
      );
    }

    /**
     * Passes every RbsDeclarationType value, so the method lookup is narrowed only by container
     * FQN and name, not by declaration type.
     */
    private void visitModuleMethodSymbol(@NotNull RbsModuleMethodSymbol symbol) {
      Set<RbsDeclarationType> declarationTypes = EnumSet.allOf(RbsDeclarationType.class);
      Fqn containerFqn = symbol.getContainerFqn();
      String name = symbol.getName();
      myContinue = RbsMethodDeclarationNameIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        declarationTypes,
        containerFqn,
        name,
        (RbsStubBasedPsiElement element) -> processElement(element, symbol)
      );
    }

    /**
     * Only direct children of the proc type that are RbsParamMixin are checked, each with the
     * hinted overload. myContinue is set to false and the loop ends at the first refusal;
     * otherwise it stays true.
     */
    private void visitParameterSymbol(@NotNull RbsParameterSymbol symbol) {
      RbsProcType element = symbol.getElement();
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file == null || !mySearchScope.contains(file)) {
        return;
      }
      for (RbsParamMixin parameter : PsiTreeUtil.getChildrenOfTypeAsList(element, RbsParamMixin.class)) {
        if (!processElement(parameter, symbol)) {
          myContinue = false;
          return;
        }
      }
    }

    /**
     * Type aliases are matched by full FQN in the type declaration index.
     */
    private void visitTypeAliasSymbol(@NotNull RbsTypeAliasSymbol symbol) {
      Fqn fqn = symbol.getFqn();
      myContinue = RbsTypeDeclarationFqnIndex.getInstance().processElements(
        myProject,
        mySearchScope,
        fqn,
        (RbsTypeDeclarationMixin element) -> processElement(element, symbol)
      );
    }

    /**
     * The type declaration element that declares the variable is checked directly; an out-of-scope
     * or fileless element yields nothing.
     */
    private void visitTypeAliasTypeVariableSymbol(@NotNull RbsTypeAliasTypeVariableSymbol symbol) {
      RbsTypeDeclarationElement element = symbol.getElement();
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file == null || !mySearchScope.contains(file)) {
        return;
      }
      myContinue = processElement(element, symbol);
    }

    /**
     * Use-clause aliases exist only at their clause, so the clause element is checked directly
     * after the scope test.
     */
    private void visitUseClauseAliasSymbol(@NotNull RbsUseClauseAliasSymbol symbol) {
      RbsUseCls element = symbol.getElement();
      VirtualFile file = PsiUtilCore.getVirtualFile(element);
      if (file == null || !mySearchScope.contains(file)) {
        return;
      }
      myContinue = processElement(element, symbol);
    }

  }

}
