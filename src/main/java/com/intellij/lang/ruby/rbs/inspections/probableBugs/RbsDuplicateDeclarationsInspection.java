/*
 * Flags RBS declarations that clash with others under the same name or fully qualified name across
 * the project's collection search scope, and offers fixes that remove the offending element or
 * jump to the conflicting declarations. The inspection builds one visitor per problems holder;
 * each visit method queries a stub index or the symbol declaration searcher for the visited
 * element and registers problems on that holder. The checks cover global variables, type aliases,
 * constants, interfaces, methods, module and class aliases, a module and a class sharing one FQN,
 * reopened classes with different superclasses, and included interfaces. Navigation fixes keep
 * only pointers to symbols or PSI, re-resolve them when invoked, and read indexes with dumb-mode
 * checks suppressed so they can run while indexing.
 */
package com.intellij.lang.ruby.rbs.inspections.probableBugs;

import com.intellij.DynamicBundle;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsConstantDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsFqnStubIndexExtension;
import com.intellij.lang.ruby.rbs.psi.index.RbsGlobalVariableDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsInterfaceDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodDeclarationNameIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsModuleDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsTypeDeclarationFqnIndex;
import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.navigation.EmptyNavigatable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsClassAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsClassName;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsIncludeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsInterfaceDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClass;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.impl.RbsMethodMemberImpl;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassDeclarationMixin;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PsiNavigateUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigatableSymbol;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTargetPopup;
import org.jetbrains.plugins.ruby.model.navigation.TargetLocation;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Entry point registered as a local inspection; all detection logic lives in the nested visitor,
 * and this class only supplies it per inspected file.
 */
@ApiStatus.Internal
public final class RbsDuplicateDeclarationsInspection extends LocalInspectionTool {

  /**
   * The isOnTheFly flag is ignored, so the same visitor and the same checks run in the editor and
   * in batch runs; only the quick fixes differ, because none of them is offered in batch mode.
   */
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder.getProject(), holder);
  }

  /**
   * Per-file visitor that holds the project, the search scope and the problems holder for one
   * inspection pass, and reports every clash it finds directly into that holder.
   */
  private static final class MyVisitor extends RbsPsiVisitor {
    /**
     * Project passed to every index and symbol lookup made by the visit methods.
     */
    private final Project myProject;
    /**
     * Computed once in the constructor, so every lookup during this pass searches the same
     * collection scope rather than rebuilding it per element.
     */
    private final SearchScope mySearchScope;
    /**
     * Sink for all problems found during this pass; each check registers into it instead of
     * returning results.
     */
    private final ProblemsHolder myProblemsHolder;

    /**
     * Builds the collection scope eagerly, once per visitor and therefore once per inspected file.
     */
    private MyVisitor(@NotNull Project project, @NotNull ProblemsHolder holder) {
      super();
      myProject = project;
      mySearchScope = RbsSearchScope.collectionScope(project);
      myProblemsHolder = holder;
    }

    /**
     * Reports a global variable when the name index holds another declaration with the same name;
     * declarations without a name are skipped because there is nothing to look up.
     */
    @Override
    public void visitGlobalDecl(@NotNull RbsGlobalDecl globalDecl) {
      String name = globalDecl.getName();
      if (name == null) return;

      // The flag is only touched from the index callback; an AtomicBoolean is used so the lambda
      // can change a captured local.
      AtomicBoolean hasProblem = new AtomicBoolean();
      RbsGlobalVariableDeclarationNameIndex.getInstance().processElements(myProject, mySearchScope, name, element -> {
        ProgressManager.checkCanceled();
        // The callback result doubles as the continue signal. Trace: for the visited declaration
        // itself compareAndSet(false, false) succeeds, the flag stays false and processing
        // continues; for the first other element compareAndSet(false, true) sets the flag, so the
        // callback returns false and iteration stops. With only the declaration itself in the
        // index the flag ends false and nothing is reported.
        return hasProblem.compareAndSet(false, !element.equals(globalDecl)) && !hasProblem.get();
      });

      // The highlight range comes from the symbol declaration inside the element, so only the
      // declared name part is marked, not the whole statement.
      if (hasProblem.get()) {
        myProblemsHolder.registerProblem(globalDecl, Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(globalDecl)).getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.global.variable"),
                                         new MyRemoveDeclarationQuickFix() {
                                                                            @Override
                                                                            public @NotNull String getName() {
                                                                              return RbsBundle.message(
                                                                                "rbs.inspection.duplicate.remove.global.variable.quickfix.name");
                                                                            }
                                                                          },
                                         new MyNavigateToDuplicateQuickFix(Objects.requireNonNull(ExtensionsKt.getSymbol(globalDecl))));
      }
    }

    /**
     * Same duplicate search as for globals, but keyed by the type alias FQN from the type
     * declaration index.
     */
    @Override
    public void visitTypeDecl(@NotNull RbsTypeDecl typeDecl) {
      AtomicBoolean hasProblem = new AtomicBoolean();
      RbsTypeDeclarationFqnIndex.getInstance().processElements(myProject, mySearchScope, typeDecl.getFqn(), element -> {
        ProgressManager.checkCanceled();
        return hasProblem.compareAndSet(false, !element.equals(typeDecl)) && !hasProblem.get();
      });
      if (hasProblem.get()) {
        // The class hint picks the type alias symbol declaration; its symbol also drives the
        // navigate fix, which lists the other declarations of that symbol.
        PsiSymbolDeclaration symbolDeclaration = Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(typeDecl,
                PsiSymbolDeclarationHints.symbolClassHint(RbsTypeAliasSymbol.class)));
        myProblemsHolder.registerProblem(typeDecl, symbolDeclaration.getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.type.alias"),
                                         new MyRemoveDeclarationQuickFix() {
                                                                            @Override
                                                                            public @NotNull String getName() {
                                                                              return RbsBundle.message(
                                                                                "rbs.inspection.duplicate.remove.type.alias.quickfix.name");
                                                                            }
                                                                          },
                                         new MyNavigateToDuplicateQuickFix(symbolDeclaration.getSymbol()));
      }
    }

    /**
     * Constants are checked by FQN with the same stop-at-first-other-element callback used for
     * globals and type aliases.
     */
    @Override
    public void visitConstDecl(@NotNull RbsConstDecl constDecl) {
      AtomicBoolean hasProblem = new AtomicBoolean();
      RbsConstantDeclarationFqnIndex.getInstance().processElements(myProject, mySearchScope, constDecl.getFqn(), element -> {
        ProgressManager.checkCanceled();
        return hasProblem.compareAndSet(false, !element.equals(constDecl)) && !hasProblem.get();
      });
      if (hasProblem.get()) {
        myProblemsHolder.registerProblem(constDecl, Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(constDecl)).getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.constant"),
                                         new MyRemoveDeclarationQuickFix() {
                                                                            @Override
                                                                            public @NotNull String getName() {
                                                                              return RbsBundle.message(
                                                                                "rbs.inspection.duplicate.remove.constant.quickfix.name");
                                                                            }
                                                                          },
                                         new MyNavigateToDuplicateQuickFix(Objects.requireNonNull(ExtensionsKt.getSymbol(constDecl))));
      }
    }

    /**
     * The module/class clash check needs a name identifier, while the interface method, interface
     * inclusion and alias checks run for every module declaration, named or not.
     */
    @Override
    public void visitModuleDecl(@NotNull RbsModuleDecl moduleDecl) {
      if (moduleDecl.getNameIdentifier() != null) {
        findDuplicateModuleOrClass(moduleDecl);
      }
      // Both interface checks receive the same include member list, and each walks it
      // independently.
      findDuplicateInterfaceMethods(moduleDecl, moduleDecl.getIncludeMemberList());
      findDuplicateInterfaceInclusions(moduleDecl, moduleDecl.getIncludeMemberList());
      findModuleAlias(moduleDecl);
    }

    /**
     * Delegates to the shared alias check using the module FQN index, so only other module alias
     * elements with the same FQN count as duplicates.
     */
    @Override
    public void visitModuleAliasDeclarationElement(@NotNull RbsModuleAliasDeclarationElement moduleAlias) {
      visitContainerAlias(moduleAlias, moduleAlias.getFqn(), Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(moduleAlias)),
                          Objects.requireNonNull(ExtensionsKt.getSymbol(moduleAlias, RbsContainerSymbol.class)),
                          RbsModuleDeclarationFqnIndex.getInstance(), RbsBundle.message("rbs.inspection.duplicate.module.alias"),
                          RbsBundle.message("rbs.inspection.duplicate.remove.module.alias.quickfix.name"));
    }

    /**
     * Reports a module declaration whose module symbol is also declared by a module alias. Both
     * sides get a problem: the module declaration with a fix pointing to the alias, and the alias
     * with a fix pointing to the module.
     */
    private void findModuleAlias(@NotNull RbsModuleDeclarationElement moduleDeclaration) {
      PsiSymbolDeclaration symbolDeclaration = ExtensionsKt.getSymbolDeclaration(moduleDeclaration, PsiSymbolDeclarationHints.symbolClassHint(
        RbsModuleSymbol.class));
      if (symbolDeclaration == null || !(symbolDeclaration.getSymbol() instanceof RbsModuleSymbol moduleSymbol)) return;

      // The lookup already returns an element of the requested alias class or null; the cast only
      // narrows the static type.
      RbsModuleAliasDeclarationElement aliasElement =
        ObjectUtils.tryCast(findClassOrModuleAlias(moduleDeclaration, RbsModuleAliasDeclarationElement.class),
                            RbsModuleAliasDeclarationElement.class);
      if (aliasElement != null) {
        myProblemsHolder.registerProblem(moduleDeclaration, symbolDeclaration.getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.opened.module.alias", moduleSymbol.getName()),
                                         new MyNavigateToDuplicateQuickFix(moduleSymbol) {
                                           @Override
                                           public @NotNull String getFamilyName() {
                                             return RbsBundle.message("rbs.inspection.duplicate.go.to.alias.quickfix.name");
                                           }
                                         });
        // The alias resolves to the same module symbol, so this non-null requirement relies on the
        // alias carrying a module symbol declaration.
        RbsModuleSymbol aliasSymbol = Objects.requireNonNull(ExtensionsKt.getSymbol(aliasElement, RbsModuleSymbol.class));
        myProblemsHolder.registerProblem(aliasElement, Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(aliasElement))
                                           .getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.module.alias.container", aliasSymbol.getName()),
                                         new MyNavigateToDuplicateQuickFix(aliasSymbol) {
                                           @Override
                                           public @NotNull String getFamilyName() {
                                             return RbsBundle.message("rbs.inspection.duplicate.go.to.module.quickfix.name");
                                           }
                                         })
          ;
      }
    }

    /**
     * Classes get the same checks as modules plus the superclass consistency check, which runs
     * even for unnamed declarations and bails out on its own.
     */
    @Override
    public void visitClassDecl(@NotNull RbsClassDecl classDecl) {
      if (classDecl.getNameIdentifier() != null) {
        findDuplicateModuleOrClass(classDecl);
      }
      findDuplicatesWithDifferentSuperclass(classDecl);
      findDuplicateInterfaceMethods(classDecl, classDecl.getIncludeMemberList());
      findDuplicateInterfaceInclusions(classDecl, classDecl.getIncludeMemberList());
      findClassAlias(classDecl);
    }

    /**
     * Mirror of the module case for classes: a class declaration whose class symbol also has a
     * class alias declaration is reported on both the class and the alias.
     */
    private void findClassAlias(@NotNull RbsClassDeclarationElement classDeclaration) {
      PsiSymbolDeclaration symbolDeclaration = ExtensionsKt.getSymbolDeclaration(classDeclaration, PsiSymbolDeclarationHints.symbolClassHint(
        RbsClassSymbol.class));
      if (symbolDeclaration == null || !(symbolDeclaration.getSymbol() instanceof RbsClassSymbol classSymbol)) return;

      RbsClassAliasDeclarationElement aliasElement =
        ObjectUtils.tryCast(findClassOrModuleAlias(classDeclaration, RbsClassAliasDeclarationElement.class),
                            RbsClassAliasDeclarationElement.class);
      if (aliasElement != null) {
        myProblemsHolder.registerProblem(classDeclaration, symbolDeclaration.getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.opened.class.alias", classSymbol.getName()),
                                         new MyNavigateToDuplicateQuickFix(classSymbol) {
                                           @Override
                                           public @NotNull String getFamilyName() {
                                             return RbsBundle.message("rbs.inspection.duplicate.go.to.alias.quickfix.name");
                                           }
                                         });
        RbsClassSymbol aliasSymbol = Objects.requireNonNull(ExtensionsKt.getSymbol(aliasElement, RbsClassSymbol.class));
        myProblemsHolder.registerProblem(aliasElement, Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(aliasElement))
                                           .getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.class.alias.container", aliasSymbol.getName()),
                                         new MyNavigateToDuplicateQuickFix(aliasSymbol) {
                                           @Override
                                           public @NotNull String getFamilyName() {
                                             return RbsBundle.message("rbs.inspection.duplicate.go.to.class.quickfix.name");
                                           }
                                         })
          ;
      }
    }

    /**
     * Returns the first declaration of the container's symbol whose declaring element is an
     * instance of the given alias class, or null if the container has no container symbol or no
     * such declaration exists.
     */
    @Nullable
    private PsiElement findClassOrModuleAlias(@NotNull RbsContainerDeclarationElement container, @NotNull Class<?> aliasDeclarationClass) {
      PsiSymbolDeclaration symbolDeclaration = ExtensionsKt.getSymbolDeclaration(container, PsiSymbolDeclarationHints.symbolClassHint(
        RbsContainerSymbol.class));
      if (symbolDeclaration == null || !(symbolDeclaration.getSymbol() instanceof RbsContainerSymbol containerSymbol)) return null;
      Ref<PsiElement> declarationRef = new Ref<>(null);
      // Searching by symbol rather than by FQN finds aliases that resolve to this container;
      // returning false after the first match stops the search, so only one alias is reported even
      // if several exist.
      RbsPsiSymbolDeclarationSearcher.processDeclarations(myProject, mySearchScope, containerSymbol, element -> {
        PsiElement declaringElement = element.getDeclaringElement();
        if (aliasDeclarationClass.isInstance(declaringElement)) {
          declarationRef.set(declaringElement);
          return false;
        }
        return true;
      });
      return declarationRef.get();
    }

    /**
     * Class aliases reuse the shared alias check with the class FQN index and class-specific
     * messages.
     */
    @Override
    public void visitClassAliasDeclarationElement(@NotNull RbsClassAliasDeclarationElement classAlias) {
      visitContainerAlias(classAlias, classAlias.getFqn(), Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(classAlias)),
                          Objects.requireNonNull(ExtensionsKt.getSymbol(classAlias, RbsContainerSymbol.class)),
                          RbsClassDeclarationFqnIndex.getInstance(), RbsBundle.message("rbs.inspection.duplicate.class.alias"),
                          RbsBundle.message("rbs.inspection.duplicate.remove.class.alias.quickfix.name"));
    }


    /**
     * Interfaces are matched by FQN in the interface index using the same early-stopping callback
     * as the other declaration kinds.
     */
    @Override
    public void visitInterfaceDecl(@NotNull RbsInterfaceDecl interfaceDecl) {
      AtomicBoolean hasProblem = new AtomicBoolean();
      RbsInterfaceDeclarationFqnIndex.getInstance().processElements(myProject, mySearchScope, interfaceDecl.getFqn(), element -> {
        ProgressManager.checkCanceled();
        return hasProblem.compareAndSet(false, !element.equals(interfaceDecl)) && !hasProblem.get();
      });
      if (hasProblem.get()) {
        PsiSymbolDeclaration symbolDeclaration = Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(interfaceDecl,
                PsiSymbolDeclarationHints.symbolClassHint(RbsInterfaceSymbol.class)));
        // The problem anchor is wrapped in requireNonNull although the visit parameter is already
        // declared not null.
        myProblemsHolder.registerProblem(Objects.requireNonNull(interfaceDecl), symbolDeclaration.getRangeInDeclaringElement(),
                                         RbsBundle.message("rbs.inspection.duplicate.interface"),
                                         new MyRemoveDeclarationQuickFix() {
                                                                            @Override
                                                                            public @NotNull String getName() {
                                                                              return RbsBundle.message(
                                                                                "rbs.inspection.duplicate.remove.interface.quickfix.name");
                                                                            }
                                                                          },
                                         new MyNavigateToDuplicateQuickFix(symbolDeclaration.getSymbol()));
      }
    }

    /**
     * Reports a method that is declared more than once with the same name in the same container
     * and declaration type, ignoring overloaded declarations, which are allowed to repeat.
     */
    @Override
    public void visitMethodMember(@NotNull RbsMethodMember methodMember) {
      final String name = methodMember.getName();

      // Overloaded members are skipped as the subject, and only the implementation class exposes
      // the container FQN needed for the index lookup.
      if (name == null || !(methodMember instanceof RbsMethodMemberImpl) || methodMember.isOverloaded()) return;

      RbsMethodMemberImpl methodMemberImpl = (RbsMethodMemberImpl)methodMember;

      // A method outside any resolvable container yields the INVALID FQN, which cannot be looked
      // up in the index.
      Fqn containerFqn = methodMemberImpl.getContainerFqn();
      if (containerFqn == Fqn.INVALID) {
        return;
      }
      // Each declaration type is checked separately, so a member with several types can be
      // reported once per type that has a clash.
      for (RbsDeclarationType declarationType : methodMember.getDeclarationTypes()) {
        List<RbsMethodMember> methods =
          RbsMethodDeclarationNameIndex.getInstance().getElements(myProject, mySearchScope, Set.of(declarationType), containerFqn, name)
            .stream()
            .mapMulti(StreamUtil.select(RbsMethodMember.class)).toList();

        // Pointers are captured now because the navigate fix may run after the PSI has changed;
        // they are re-resolved there to exclude overloaded declarations from the targets.
        List<SmartPsiElementPointer<RbsMethodMember>> overloadedMethodPointers =
          ContainerUtil.map(ContainerUtil.filter(methods, method -> method.isOverloaded()),
                            method -> SmartPointerManager.createPointer(method));

        // Fires when at least two of the found methods are non-overloaded. Example: methods =
        // [this, other], none overloaded, gives 0 < 1 and a report; methods = [this,
        // otherOverloaded] gives 1 < 1, so no report.
        if (overloadedMethodPointers.size() < methods.size() - 1) {
          // A method member can declare more than one symbol; only the instance method or module
          // method symbol gives the highlight range and the navigation symbol.
          PsiSymbolDeclaration declaration = Objects.requireNonNull(
            ContainerUtil.find(ExtensionsKt.getSymbolDeclarations(methodMember),
                               it -> it.getSymbol() instanceof RbsMethodSymbol || it.getSymbol() instanceof RbsModuleMethodSymbol));

          myProblemsHolder.registerProblem(methodMember, declaration.getRangeInDeclaringElement(),
                                           RbsBundle.message("rbs.inspection.duplicate.method"),
                                           new MyRemoveDeclarationQuickFix() {
                                                                              @Override
                                                                              public @NotNull String getName() {
                                                                                return RbsBundle.message(
                                                                                  "rbs.inspection.duplicate.remove.method.quickfix.name");
                                                                              }
                                                                            },
                                           new MyNavigateToDuplicateQuickFix(declaration.getSymbol()) {
                                             // Narrows the default targets: besides the element
                                             // under the caret, declarations of the symbol that
                                             // belonged to an overloaded method when the problem
                                             // was found are removed, leaving only the plain
                                             // duplicates.
                                             @Override
                                             public @NotNull List<? extends NavigationTarget> getTargets(@NotNull Project project,
                                                                                                         @NotNull Symbol symbol,
                                                                                                         @NotNull PsiElement element) {
                                               // Pointers whose element no longer exists
                                               // dereference to null and are dropped, so vanished
                                               // overloads simply stop filtering anything.
                                               List<RbsMethodMember> overloadedMethods =
                                                 ContainerUtil.mapNotNull(overloadedMethodPointers, pointer -> pointer.dereference());
                                               return RbsPsiSymbolDeclarationSearcher.getDeclarations(
                                                   project, RbsSearchScope.collectionScope(project),
                                                   symbol).stream()
                                                 .filter(it -> !it.getDeclaringElement().equals(element))
                                                 .filter(it -> !overloadedMethods.contains(it.getDeclaringElement()))
                                                 .map(NavigatablePsiSymbolDeclaration::getNavigationTarget).sorted()
                                                 .toList();
                                             }
                                           });
        }
      }
    }

    /**
     * Reports a module whose FQN also names a class, or a class whose FQN also names a module;
     * same-kind reopenings are not flagged here.
     */
    private void findDuplicateModuleOrClass(@NotNull RbsContainerDeclarationElement moduleOrClassDecl) {
      Fqn fqn = moduleOrClassDecl.getFqn();
      // Operator precedence makes this return when the FQN is invalid or when the element is
      // neither a module nor a class declaration.
      if (fqn == Fqn.INVALID || !(moduleOrClassDecl instanceof RbsModuleDecl) && !(moduleOrClassDecl instanceof RbsClassDecl)) return;

      boolean isModule = moduleOrClassDecl instanceof RbsModuleDecl;
      // The index is deliberately of the opposite kind: a module is checked against class
      // declarations and a class against module declarations.
      RbsFqnStubIndexExtension<?> index =
        isModule ? RbsClassDeclarationFqnIndex.getInstance() : RbsModuleDeclarationFqnIndex.getInstance();
      // The message names the other kind that exists, so a module gets the class-exists text and a
      // class the module-exists text.
      String message = isModule ?
                       RbsBundle.message("rbs.inspection.duplicate.class.exists", fqn) :
                       RbsBundle.message("rbs.inspection.duplicate.module.exists", fqn);

      // Only existence matters, so the cheaper containment query is used rather than iterating the
      // elements.
      if (!index.containsElements(myProject, mySearchScope, fqn)) return;

      PsiSymbolDeclaration symbolDeclaration = Objects.requireNonNull(ExtensionsKt.getSymbolDeclaration(moduleOrClassDecl,
        PsiSymbolDeclarationHints.symbolClassHint(RbsContainerSymbol.class)));
      myProblemsHolder.registerProblem(moduleOrClassDecl, symbolDeclaration.getRangeInDeclaringElement(), message,
                                       new MyRemoveDeclarationQuickFix() {
                                         @Override
                                         public @NotNull String getName() {
                                           return isModule ?
                                                  RbsBundle.message("rbs.inspection.duplicate.remove.conflicting.module.quickfix.name") :
                                                  RbsBundle.message("rbs.inspection.duplicate.remove.conflicting.class.quickfix.name");
                                         }
                                       },
                                       new MyNavigateToDuplicateClassOrModuleQuickFix(isModule));
    }

    /**
     * Opens the declarations of the conflicting container kind found for the problem element's
     * FQN, showing a popup when there are several.
     */
    private static final class MyNavigateToDuplicateClassOrModuleQuickFix implements LocalQuickFix, DumbAware, LowPriorityAction {
      /**
       * True means look up class symbols, false means module symbols; it is the kind opposite to
       * the reported element.
       */
      final boolean myFindClasses;

      private MyNavigateToDuplicateClassOrModuleQuickFix(boolean findClasses) {
        myFindClasses = findClasses;
      }

      @Override
      public boolean availableInBatchMode() {
        return false;
      }

      @Override
      public @NotNull String getFamilyName() {
        return RbsBundle.message("rbs.inspection.duplicate.go.to.conflicting.declarations.quickfix.name");
      }

      /**
       * Runs outside a write action and needs a selected text editor to place the popup; without
       * one, or when the problem element is no longer a container declaration, it does nothing.
       */
      @Override
      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        if (!(descriptor.getPsiElement() instanceof RbsContainerDeclarationElement moduleOrClassDecl)) return;

        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) return;

        SearchScope searchScope = RbsSearchScope.collectionScope(project);
        Fqn fqn = moduleOrClassDecl.getFqn();

        // Index reads are allowed during indexing here because the fix is dumb aware; if no symbol
        // of the requested kind is found, an empty target list is passed to the popup builder.
        Collection<? extends NavigationTarget> targets = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
          Optional<? extends NavigatableSymbol> container =
            myFindClasses ?
            RbsClassSymbol.find(project, searchScope, fqn) :
            RbsModuleSymbol.find(project, searchScope, fqn);
          return container.map(it -> it.getNavigationTargets(project)).orElse(Collections.emptyList());
        });
        NavigationTargetPopup.builder(targets)
          .withTitle(RbsBundle.message("rbs.inspection.duplicate.go.to.conflicting.declarations.title"))
          .navigateOrShowInBestPositionFor(editor);
      }

      @Override
      public boolean startInWriteAction() {
        return false;
      }
    }

    /**
     * Reports the superclass of a class declaration when another declaration of the same class FQN
     * names a superclass that resolves to different symbols.
     */
    private void findDuplicatesWithDifferentSuperclass(@NotNull RbsClassDecl classDecl) {
      RbsSuperClass superclass = classDecl.getSuperClass();
      RbsClassSymbol symbol = ExtensionsKt.getSymbol(classDecl, RbsClassSymbol.class);

      // Declarations without a class symbol, with an invalid FQN or without a written superclass
      // name have nothing to compare.
      if (symbol == null || symbol.getFqn() == Fqn.INVALID || superclass == null || superclass.getClassName() == null) return;
      PsiElement superclassNameIdentifier = ObjectUtils.doIfNotNull(
        superclass.getClassName(),
        it -> it.getNameIdentifier()
      );
      if (superclassNameIdentifier == null) return;

      // Keyed by the resolved superclass symbols, so declarations that agree on their superclass
      // collapse into one entry; putIfAbsent keeps the first declaration met for each distinct
      // result, in index order.
      Map<Collection<? extends Symbol>, RbsClassDeclarationMixin> uniqueSuperclassDeclarations = new LinkedHashMap<>();
      RbsClassDeclarationFqnIndex.getInstance().processElements(myProject, mySearchScope, symbol.getFqn(), element -> {
        ProgressManager.checkCanceled();
        if (element instanceof RbsClassDeclarationMixin declaration && declaration.getSuperclassName() != null) {
          // Only declarations that write a superclass take part; a reopening without one does not
          // conflict with anything.
          uniqueSuperclassDeclarations.putIfAbsent(getSuperclassDeclarations(declaration), declaration);
        }
        return true;
      });

      // The comparison is done on sets, so the order in which the resolver returns symbols does
      // not matter, only which symbols are returned.
      Set<Symbol> originalSuperclassDeclarations = new HashSet<>(getSuperclassDeclarations(classDecl));
      for (RbsClassDecl decl : uniqueSuperclassDeclarations.values()) {
        Set<Symbol> superclassDeclarations = new LinkedHashSet<>(getSuperclassDeclarations(decl));
        // One problem is registered for each distinct differing superclass group, so a class
        // reopened with two other superclasses gets two problems on the same node.
        if (!originalSuperclassDeclarations.equals(superclassDeclarations)) {
          String description = symbol.getPresentation().longDescription();
          // Any one resolved symbol is enough for the message; when nothing resolves, the name
          // falls back to the raw superclass text of the other declaration.
          Symbol superclassSymbol = superclassDeclarations.stream().findAny().orElse(null);
          String superclassName =
            superclassSymbol instanceof RbsClassSymbol
            ? ((RbsClassSymbol)superclassSymbol).getFqn().join(true)
            : decl.getSuperclassName();
          // The problem sits on the superclass node, so the remove fix deletes the whole
          // superclass clause, while the highlight covers only the class name identifier inside
          // it.
          myProblemsHolder.registerProblem(superclass, getRangeInAncestor(superclassNameIdentifier, superclass),
                                           RbsBundle.message("rbs.inspection.duplicate.different.superclass", description, superclassName),
                                           new MyRemoveDeclarationQuickFix() {
                                             @Override
                                             public @NotNull String getName() {
                                               return RbsBundle.message("rbs.inspection.duplicate.remove.superclass.quickfix.name");
                                             }
                                           },
                                           new MyNavigateToConflictingSuperclassQuickFix());
        }
      }
    }

    /**
     * Uses the last qualified-name reference of the include member and keeps only interface
     * symbols among its resolve results, so including a plain module yields an empty list.
     */
    private static @NotNull List<RbsContainerSymbol> resolveInterfaceIncludeMember(@NotNull RbsIncludeMember includeMember) {
      RbsQualifiedNameSymbolReference reference =
        ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(includeMember, RbsQualifiedNameSymbolReference.class));
      if (reference == null) {
        return Collections.emptyList();
      }
      return reference.resolveReference().stream()
        .mapMulti(StreamUtil.select(RbsInterfaceSymbol.class))
        .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Reports an include member whose interface brings in a method that another interface included
     * by the same container also provides under the same name.
     */
    private void findDuplicateInterfaceMethods(@NotNull RbsContainerDeclarationElement container,
                                               @NotNull List<RbsIncludeMember> includeMembers) {
      RbsContainerSymbol containerSymbol = ExtensionsKt.getSymbol(container, RbsContainerSymbol.class);
      if (containerSymbol == null) return;

      // Every method reachable through interface ancestors of the container, computed once and
      // reused for each include member.
      List<RbsMethodSymbol> methodSymbols = getIncludedMethods(containerSymbol);

      for (RbsIncludeMember includeMember : includeMembers) {
        // Include members without a name identifier cannot be highlighted and are skipped.
        PsiElement nameIdentifier = ObjectUtils.doIfNotNull(includeMember.getQualifiedName(), qName -> qName.getNameIdentifier());
        if (nameIdentifier == null) continue;

        // Methods contributed by this include alone: the interface methods reachable from each
        // interface the member resolves to.
        Set<RbsMethodSymbol> includedMethods = resolveInterfaceIncludeMember(includeMember).stream()
          .flatMap(it -> getIncludedMethods(it).stream()).collect(Collectors.toSet());
        // The rest of the container's interface methods, i.e. those not contributed by this
        // include member, which are the candidates for a clash.
        Set<RbsMethodSymbol> methodsNotFromIncludeMember = methodSymbols.stream()
          .filter(it -> !includedMethods.contains(it))
          .collect(Collectors.toSet());
        // Comparison is by name only, so a same-named method from another interface counts as a
        // duplicate regardless of its signature. Example: including _A and _B that both declare
        // each yields one problem on each include member.
        List<RbsMethodSymbol> res = ContainerUtil.filter(includedMethods, includedMethod -> {
          return ContainerUtil.exists(methodsNotFromIncludeMember, other -> {
            return other.getName().equals(includedMethod.getName());
          });
        });

        for (RbsMethodSymbol method : res) {
          // The fix label names the inclusion kind in lowercase using the IDE locale; the remove
          // fix deletes the whole include member.
          String quickFixName = RbsBundle.message("rbs.inspection.duplicate.inclusion.call.remove.quickfix.name",
                                                  includeMember.getInclusionCallType().name().toLowerCase(DynamicBundle.getLocale()));
          myProblemsHolder.registerProblem(includeMember, getRangeInAncestor(nameIdentifier, includeMember),
                                           RbsBundle.message("rbs.inspection.duplicate.includes.method", method.getName()),
                                           new MyRemoveDeclarationQuickFix() {
                                             @Override
                                             public @NotNull String getName() {
                                               return quickFixName;
                                             }
                                           },
                                           new MyNavigateToDuplicateIncludedMethodQuickFix(
                                             ContainerUtil.map(methodsNotFromIncludeMember, methodSymbol -> methodSymbol.createPointer())));
        }
      }
    }

    /**
     * Converts an absolute text range into one relative to the ancestor, as registerProblem
     * expects. Example: element at 120–125 inside an ancestor starting at 100 gives 20–25.
     */
    private static @NotNull TextRange getRangeInAncestor(@NotNull PsiElement element, @NotNull PsiElement ancestor) {
      return element.getTextRange().shiftLeft(ancestor.getTextRange().getStartOffset());
    }

    /**
     * Collects method symbols that are children of interface ancestors of the given container;
     * non-interface ancestors and non-method children are filtered out.
     */
    private @NotNull List<RbsMethodSymbol> getIncludedMethods(@NotNull RbsContainerSymbol symbol) {
      return symbol.ancestors(myProject, mySearchScope)
        .mapMulti(StreamUtil.select(RbsInterfaceSymbol.class))
        .flatMap(ancestor -> ancestor.allChildren(myProject, mySearchScope))
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .toList();
    }

    /**
     * Reports an include member when another include statement with the same parent FQN resolves
     * to the same interface, including statements in other declarations of the same container.
     */
    private void findDuplicateInterfaceInclusions(@NotNull RbsContainerDeclarationElement container,
                                                  @NotNull List<RbsIncludeMember> includeMembers) {
      Fqn fqn = container.getFqn();

      for (RbsIncludeMember includeMember : includeMembers) {
        PsiSymbolReference reference =
          ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(includeMember, RbsQualifiedNameSymbolReference.class));
        // Members without a qualified-name reference have nothing to compare; this reference also
        // supplies the highlight range.
        if (reference == null) continue;

        List<RbsContainerSymbol> includedSymbols = resolveInterfaceIncludeMember(includeMember);
        for (RbsContainerSymbol includedSymbol : includedSymbols) {
          // The parent FQN index returns every statement recorded under the container FQN, so
          // reopenings of the container in other files are searched too.
          RbsContainerStatementParentFqnIndex.getInstance().processElements(myProject, mySearchScope, fqn, element -> {
            ProgressManager.checkCanceled();
            // Other statement kinds and the member itself are skipped; iteration never stops
            // early, so each matching include elsewhere registers its own problem on this member.
            if (!(element instanceof RbsIncludeMember) || element.equals(includeMember)) return true;

            PsiSymbolReference otherReference =
              ContainerUtil.iterateAndGetLastItem(ExtensionsKt.getSymbolReferences(element, RbsQualifiedNameSymbolReference.class));
            if (otherReference != null && otherReference.resolvesTo(includedSymbol)) {
              myProblemsHolder.registerProblem(includeMember, reference.getRangeInElement(),
                                               RbsBundle
                                                 .message("rbs.inspection.duplicate.interface.include",
                                                          includedSymbol.getPresentation().longDescription()));
              return true;
            }

            return true;
          });
        }
      }
    }

    /**
     * Shared alias check for module and class aliases: reports the alias when the given FQN index
     * holds another element of exactly the same runtime class with the same FQN.
     */
    private void visitContainerAlias(@NotNull PsiElement aliasElement,
                                     @NotNull Fqn aliasFqn,
                                     @NotNull PsiSymbolDeclaration aliasDeclaration,
                                     @NotNull RbsContainerSymbol aliasSymbol,
                                     @NotNull RbsFqnStubIndexExtension<?> index,
                                     @InspectionMessage @NotNull String errorMessage,
                                     @IntentionName @NotNull String quickFixMessage) {
      AtomicBoolean hasProblem = new AtomicBoolean();
      index.processElements(myProject, mySearchScope, aliasFqn, element -> {
        ProgressManager.checkCanceled();
        // The same runtime-class condition keeps real module or class declarations in the same
        // index from counting as duplicate aliases; otherwise the early-stop logic matches the
        // other duplicate checks.
        return hasProblem.compareAndSet(false, aliasElement.getClass().isInstance(element) && !element.equals(aliasElement)) &&
               !hasProblem.get();
      });
      if (hasProblem.get()) {
        myProblemsHolder.registerProblem(aliasElement, aliasDeclaration.getRangeInDeclaringElement(),
                                         errorMessage,
                                         new MyRemoveDeclarationQuickFix() {
                                           @Override
                                           public @NotNull String getName() {
                                             return quickFixMessage;
                                           }
                                         },
                                         new MyNavigateToDuplicateQuickFix(Objects.requireNonNull(aliasSymbol)));
      }
    }

    /**
     * Resolves the written superclass name from the class's enclosing namespace, following aliases
     * so that an alias and its target compare as the same superclass.
     */
    private @NotNull Collection<? extends Symbol> getSuperclassDeclarations(@NotNull RbsClassDecl classDecl) {
      // Resolution starts at the parent FQN because a superclass name is looked up in the nesting
      // surrounding the class, not inside the class itself.
      Fqn fqn = classDecl.getFqn().getParent();
      String superclassName = classDecl.getSuperclassName();
      if (superclassName == null) return Collections.emptyList();

      return RbsResolveUtil.resolveQualifiedNameInNesting(myProject, mySearchScope, fqn, superclassName, classDecl)
        .stream().mapMulti(RbsContainerSymbolUtil.followAliases(myProject, mySearchScope)).toList();
    }

    /**
     * Navigates from a reported superclass to the superclass names written in other declarations
     * of the same class.
     */
    private static final class MyNavigateToConflictingSuperclassQuickFix implements LocalQuickFix, DumbAware, LowPriorityAction {
      @Override
      public boolean availableInBatchMode() {
        return false;
      }

      @Override
      public @NotNull String getFamilyName() {
        return RbsBundle.message("rbs.inspection.duplicate.go.to.conflicting.declarations.quickfix.name");
      }

      /**
       * Works only from the superclass node: the class declaration enclosing the problem element
       * supplies the FQN to search.
       */
      @Override
      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) return;

        SearchScope searchScope = RbsSearchScope.collectionScope(project);
        RbsClassDecl classDecl = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), RbsClassDecl.class);
        if (classDecl == null) return;

        List<PsiElement> targets = new ArrayList<>();
        DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
          RbsClassDeclarationFqnIndex.getInstance().processElements(project, searchScope, classDecl.getFqn(), element -> {
            ProgressManager.checkCanceled();

            if (element instanceof RbsClassDeclarationMixin declaration) {
              String superclassName = declaration.getSuperclassName();
              // Unlike detection, this filter compares raw superclass text, so declarations
              // writing the same name as this one are skipped even if they resolve differently.
              if (superclassName == null || superclassName.equals(classDecl.getSuperclassName())) return true;
              // The declaration that contains the problem element is the current one and must not
              // be offered as a target.
              if (PsiTreeUtil.isAncestor(declaration, descriptor.getPsiElement(), false)) return true;

              RbsClassName className = ObjectUtils.doIfNotNull(declaration.getSuperClass(), it -> it.getClassName());
              if (className == null) return true;

              ContainerUtil.addIfNotNull(targets, className.getNameIdentifier());
            }

            return true;
          });
        });

        // A single target is opened directly; several go through a popup; with none, nothing
        // happens.
        if (targets.size() == 1) {
          PsiNavigateUtil.navigate(targets.get(0));
        }
        else if (!targets.isEmpty()) {
          List<NavigationTarget> navigationTargets = ContainerUtil.map(targets, element -> {
            // All targets share the presentation of the current class symbol and differ only in
            // their element.
            TargetPresentation presentation =
              TargetPresentationUtil.createTargetPresentation(
                Objects.requireNonNull(ExtensionsKt.getSymbol(classDecl, RbsClassSymbol.class)), element);
            return new MyNavigationTarget(element, presentation);
          });
          NavigationTargetPopup.builder(navigationTargets)
            .withTitle(RbsBundle.message("rbs.inspection.duplicate.go.to.conflicting.declarations.title"))
            .navigateOrShowInBestPositionFor(editor);
        }
      }

      @Override
      public boolean startInWriteAction() {
        return false;
      }
    }

    /**
     * Navigates to the same-named methods that came from other included interfaces, captured when
     * the problem was registered.
     */
    private static final class MyNavigateToDuplicateIncludedMethodQuickFix implements LocalQuickFix, DumbAware {
      private final List<Pointer<RbsMethodSymbol>> myMethodsNotFromIncludeMemberPointers;

      private MyNavigateToDuplicateIncludedMethodQuickFix(@NotNull List<Pointer<RbsMethodSymbol>> pointers) {
        myMethodsNotFromIncludeMemberPointers = pointers;
      }

      @Override
      public @NotNull String getFamilyName() {
        return RbsBundle.message("rbs.inspection.duplicate.go.to.duplicate.included.method.quickfix.name");
      }

      @Override
      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) return;

        // Pointers whose symbols are gone resolve to null and are dropped before targets are
        // built.
        List<RbsMethodSymbol> methodsNotFromIncludeMember =
          ContainerUtil.mapNotNull(myMethodsNotFromIncludeMemberPointers, pointer -> pointer.dereference());
        List<NavigationTarget> targets = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() ->
                                                                                                methodsNotFromIncludeMember.stream()
          .flatMap(it -> it.getNavigationTargets(project).stream())
          .collect(Collectors.toList()));
        NavigationTargetPopup.builder(targets)
          .withTitle(RbsBundle.message("rbs.inspection.duplicate.go.to.duplicate.included.method.title"))
          .navigateOrShowInBestPositionFor(editor);
      }

      @Override
      public boolean availableInBatchMode() {
        return false;
      }

      @Override
      public boolean startInWriteAction() {
        return false;
      }
    }

    /**
     * Minimal navigation target over a PSI element with a fixed presentation, used when several
     * conflicting superclass names are shown in a popup.
     */
    private static final class MyNavigationTarget implements NavigationTarget {
      private final PsiElement myElement;
      private final TargetLocation myLocation;
      private final TargetPresentation myPresentation;

      private MyNavigationTarget(@NotNull PsiElement element, @NotNull TargetPresentation presentation) {
        myElement = element;
        // The location is computed once at construction and returned unchanged afterwards.
        myLocation = TargetLocation.fromElement(element);
        myPresentation = presentation;
      }

      /**
       * Equality and hashCode both use the element and presentation, keeping the two consistent.
       */
      @Override
      public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MyNavigationTarget that = (MyNavigationTarget)obj;
        return myElement.equals(that.myElement) &&
               myPresentation.equals(that.myPresentation);
      }

      @Override
      public int hashCode() {
        return 31 * myElement.hashCode() + myPresentation.hashCode();
      }

      /**
       * The presentation is captured as is, and the element goes through a smart pointer;
       * dereferencing rebuilds a target with the same presentation, or yields nothing once the
       * element is gone.
       */
      @Override
      public @NotNull Pointer<MyNavigationTarget> createPointer() {
        TargetPresentation presentation = myPresentation;
        return Pointer.delegatingPointer(
          SmartPointerManager.createPointer(myElement),
          it -> new MyNavigationTarget(it, presentation));
      }

      @Override
      public @NotNull TargetLocation location() {
        return myLocation;
      }

      @Override
      public @NotNull TargetPresentation computePresentation() {
        return myPresentation;
      }

      /**
       * Falls back to an empty navigatable when the platform returns no descriptor for the
       * element.
       */
      @Override
      public @NotNull Navigatable getNavigatable() {
        return Objects.requireNonNullElse(PsiNavigationSupport.getInstance().getDescriptor(myElement), EmptyNavigatable.INSTANCE);
      }
    }

    /**
     * Base remove fix; subclasses only supply getName. It deletes whatever element the problem was
     * registered on, and since it does not override startInWriteAction, the platform runs it
     * inside a write action.
     */
    private static class MyRemoveDeclarationQuickFix implements LocalQuickFix, DumbAware {
      @Override
      public @NotNull String getFamilyName() {
        return RbsBundle.message("rbs.inspection.duplicate.remove.quickfix.family.name");
      }

      @Override
      public boolean availableInBatchMode() {
        return false;
      }

      /**
       * What gets deleted depends on the anchor: a whole declaration, a whole include member, or
       * for superclass problems only the superclass clause.
       */
      @Override
      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        descriptor.getPsiElement().delete();
      }
    }

    /**
     * Default navigate fix: lists every declaration of a symbol except the problem element and
     * opens it or shows a popup. Subclasses change the family name or narrow the targets.
     */
    private static class MyNavigateToDuplicateQuickFix implements LocalQuickFix, DumbAware, LowPriorityAction {
      private final Pointer<? extends Symbol> mySymbolPointer;

      /**
       * Only a pointer is kept, so the fix does not hold the symbol itself across PSI changes.
       */
      private MyNavigateToDuplicateQuickFix(@NotNull Symbol symbol) {
        mySymbolPointer = symbol.createPointer();
      }

      @Override
      public boolean startInWriteAction() {
        return false;
      }

      @Override
      public @NotNull String getFamilyName() {
        return RbsBundle.message("rbs.inspection.duplicate.go.to.duplicate.quickfix.name");
      }

      @Override
      public boolean availableInBatchMode() {
        return false;
      }

      /**
       * A symbol whose pointer no longer resolves, or a missing selected editor, makes the fix a
       * no-op.
       */
      @Override
      public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
        Symbol symbol = mySymbolPointer.dereference();
        if (symbol == null) return;

        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) return;

        // Targets are computed with dumb-mode checks suppressed so the declaration search can read
        // indexes while indexing runs.
        List<? extends NavigationTarget> targets = DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(
          () -> getTargets(project, symbol, descriptor.getPsiElement()));

        NavigationTargetPopup.builder(targets)
          .withTitle(RbsBundle.message("rbs.inspection.duplicate.go.to.duplicate.title"))
          .navigateOrShowInBestPositionFor(editor);
      }

      /**
       * Overridable target computation: declarations of the symbol in the collection scope, minus
       * the one whose declaring element is the problem element, sorted by the targets' natural
       * order.
       */
      public @NotNull List<? extends NavigationTarget> getTargets(@NotNull Project project,
                                                                  @NotNull Symbol symbol,
                                                                  @NotNull PsiElement element) {
        return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, RbsSearchScope.collectionScope(project), symbol)
          .stream()
          .filter(it -> !it.getDeclaringElement().equals(element))
          .map(NavigatablePsiSymbolDeclaration::getNavigationTarget).sorted().toList();
      }
    }
  }
}
