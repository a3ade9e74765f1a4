/*
 * Produces code-completion variants for qualified names in RBS signature files from a
 * qualified-name reference. addCompletionVariants installs a matcher that knows about use clauses
 * and the enclosing container, caps the result set, and then runs addCompletionVariantsImpl. That
 * method first adds type variables and use-clause aliases in scope, then walks symbol locations
 * and streams classes, modules, interfaces and type aliases from each location's search scope.
 * Each candidate passes a shared set of already seen names, a per-location filter and a
 * self-reference check before a lookup element with an insert handler is added. The seen-name set
 * is never cleared, so one instance serves one completion request.
 */
package com.intellij.lang.ruby.rbs.completion;

import com.intellij.analysis.AnalysisBundle;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.completion.RbsCompletableSymbolService;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.reference.RbsQualifiedNameSymbolReference;
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes;
import com.intellij.lang.ruby.rbs.ruby.project.RbsRubysigsLibraryUtil;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiFile;
import com.intellij.ruby.rbs.common.psi.api.RbsClassAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsExtendMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodTypeElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleAliasDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsQualifiedNameDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsSuperClassElement;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseClauseElement;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.psi.impl.RbsTypeDeclImpl;
import com.intellij.ruby.rbs.common.psi.navigators.RbsClassDeclarationNavigator;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.completion.LimitedResultSet;
import org.jetbrains.plugins.ruby.model.completion.SymbolLookupElementLocation;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationHints;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyCodeInsightSettings;
import org.jetbrains.plugins.ruby.util.StreamUtil;

final class RbsCompletableQualifiedNameWrapper {
  private static final @NotNull Logger LOG = Logger.getInstance(RbsCompletableQualifiedNameWrapper.class);

  private final Project myProject;
  /**
   * Resolve scope of the reference element; it bounds every symbol search, and the SDK location
   * narrows it further to the core library directory.
   */
  private final SearchScope myResolveScope;
  private final @NotNull PsiElement myElement;
  private final @NotNull Fqn myContainerFqn;
  private final @NotNull String myCompletionPrefix;
  private final @Nullable UsageType myUsageType;
  private final @NotNull EnumSet<RbsQualifiedNameCompletionTarget> myCompletionTargets;
  private final boolean myIsFuzzySearch;
  private final boolean myIsGeneralCompletion;

  /**
   * Names already offered or rejected by this instance, shared across all locations, so the first
   * location that yields a name decides whether it is shown.
   */
  private final Set<Fqn> myProcessedFqns = new HashSet<>();

  RbsCompletableQualifiedNameWrapper(@NotNull RbsQualifiedNameSymbolReference reference) {
    myProject = reference.getElement().getProject();
    myResolveScope = reference.getElement().getResolveScope();
    myElement = reference.getElement();
    myContainerFqn = reference.getContainerFqn();
    // The platform puts the dummy identifier "IntellijIdeaRulezzz" at the caret; cutting at its
    // last occurrence keeps only the typed text, e.g. "::Foo::BIntellijIdeaRulezzz" becomes
    // "::Foo::B".
    myCompletionPrefix = StringUtil.substringBeforeLast(
      reference.getQualifiedName(),
      "IntellijIdeaRulezzz"
    );
    // EnumSet.copyOf on a collection that is not an EnumSet needs at least one element, so the
    // reference must report a non-empty collection or an EnumSet.
    myCompletionTargets = EnumSet.copyOf(reference.getCompletionTargets());
    myUsageType = reference.getUsage().getUsageType();
    myIsFuzzySearch = RubyCodeInsightSettings.getInstance().isFuzzySearchCompletionMode();
    // True once the prefix has something besides leading colons: "::" gives false, "::Str" gives
    // true (trimmed to "Str").
    myIsGeneralCompletion = !StringUtil.trimLeading(myCompletionPrefix, ':').isEmpty();
  }

  void addCompletionVariants(
    @NotNull CompletionParameters parameters,
    @NotNull ProcessingContext context,
    @NotNull CompletionResultSet result
  ) {
    List<RbsUseClauseType> useClauses = RbsPsiUtil.getUseClauseTypes(myElement);
    RbsQualifiedNamePrefixMatcher prefixMatcher = new RbsQualifiedNamePrefixMatcher(useClauses, myContainerFqn, myCompletionPrefix, myIsFuzzySearch);
    // Every later addition, including type variables and alias elements, is matched by this
    // matcher rather than the default one.
    result = result.withPrefixMatcher(prefixMatcher);
    CompletionSorter sorter = CompletionService.getCompletionService().defaultSorter(parameters, prefixMatcher);
    // With the default registry value of 1000 the cap is 500 variants; the limited set stops
    // accepting elements past it.
    int limit = Registry.intValue("ide.completion.variant.limit", 1000) / 2;
    result = LimitedResultSet.wrap(result, sorter, limit);
    addCompletionVariantsImpl(parameters, result);
  }

  @RequiresReadLock
  private void addCompletionVariantsImpl(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    // Backs the read-lock annotation with a runtime check, since PSI and symbol indexes are read
    // below.
    ThreadingAssertions.softAssertReadAccess();

    // Fuzzy mode with no targets yields nothing at all, not even type variables or use-clause
    // aliases.
    if (myIsFuzzySearch && myCompletionTargets.isEmpty()) {
      return;
    }

    addTypeVariableLookupElements(result);
    addUseClauseAliasLookupElements(result);

    List<SymbolLookupElementLocation> locations;

    // A first fuzzy invocation with only colons typed searches the high-priority locations and
    // asks for a restart if nothing matches; a repeated invocation or a real name uses the general
    // locations.
    if (parameters.getInvocationCount() < 2 && myIsFuzzySearch && !myIsGeneralCompletion) {
      locations = SymbolLookupElementLocation.getHighPriorityLocations();
      result.restartCompletionWhenNothingMatches();
    }
    else {
      locations = SymbolLookupElementLocation.getGeneralLocations();
    }

    for (SymbolLookupElementLocation location : locations) {
      // The cap was hit: restarting once the prefix grows past its current length lets a narrower
      // query show the rest, and the advertisement tells the user the list is cut.
      if (result.isStopped()) {
        result.restartCompletionOnPrefixChange(
          StandardPatterns.string().longerThan(result.getPrefixMatcher().getPrefix().length())
        );
        result.addLookupAdvertisement(AnalysisBundle.message("completion.not.all.variants.are.shown"));
        return;
      }

      SearchScope locationScope = getLocationScope(location);

      // A location whose scope is null or the empty scope has nothing to search and is skipped.
      if (locationScope != null && locationScope != GlobalSearchScope.EMPTY_SCOPE) {
        processQualifiedNameSymbols(locationScope, location, parameters, result);
      }
    }
  }

  private void processQualifiedNameSymbols(
    @NotNull SearchScope scope,
    @NotNull SymbolLookupElementLocation location,
    @NotNull CompletionParameters parameters,
    @NotNull CompletionResultSet result
  ) {
    // Outside fuzzy mode classes and modules are always suggested.
    if (!myIsFuzzySearch || myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.CLASS)) {
      RbsClassSymbol.stream(myProject, scope).forEach(it -> processCompletionCandidate(it, location, parameters, result));
    }

    if (!myIsFuzzySearch || myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.MODULE)) {
      RbsModuleSymbol.stream(myProject, scope).forEach(it -> processCompletionCandidate(it, location, parameters, result));
    }

    // Interfaces and type aliases, unlike classes and modules, are offered only when the reference
    // asks for them.
    if (myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.INTERFACE)) {
      RbsInterfaceSymbol.stream(myProject, scope).forEach(it -> processCompletionCandidate(it, location, parameters, result));
    }

    if (myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.TYPE_ALIAS)) {
      RbsTypeAliasSymbol.stream(myProject, scope).forEach(it -> processCompletionCandidate(it, location, parameters, result));
    }
  }

  private void processCompletionCandidate(
    @NotNull RbsQualifiedNameSymbol symbol,
    @NotNull SymbolLookupElementLocation location,
    @NotNull CompletionParameters parameters,
    @NotNull CompletionResultSet result
  ) {
    Fqn fqn = symbol.getFqn();

    // Suggest each qualified name only once.
    if (!myProcessedFqns.add(fqn)) {
      return;
    }

    // The name is recorded as seen before this check, so a name rejected here is not retried in a
    // later location.
    if (!isValidCompletionCandidate(fqn, location, parameters)) {
      return;
    }

    if (isRecursiveSuggestion(fqn)) {
      return;
    }

    // The symbol service builds the element with the location attached, so the sorter can rank by
    // origin.
    LookupElement lookupElement = RbsCompletableSymbolService.getInstance(myProject).asLookupElement(symbol, location);

    // A prefix starting with "::" means an absolute name was being typed, so the absolute insert
    // handler keeps that form.
    if (myCompletionPrefix.startsWith("::")) {
      result.addElement(LookupElementDecorator.withInsertHandler(lookupElement, RbsAbsoluteQualifiedNameInsertHandler.INSTANCE));
    }
    else {
      result.addElement(LookupElementDecorator.withInsertHandler(lookupElement, RbsQualifiedNameInsertHandler.INSTANCE));
    }
  }

  /**
   * Drops names that would point a declaration at itself: a superclass equal to the class being
   * declared, a self type or include/extend/prepend equal to the container, a type alias body
   * naming that alias, or an alias naming itself.
   */
  private boolean isRecursiveSuggestion(@NotNull Fqn fqn) {
    if (myUsageType == RbsUsageTypes.USAGE_TYPE_SUPERCLASS_CLAUSE) {
      return fqn.isEquivalentTo(getParentClassDeclarationFqn());
    }
    else if (myUsageType == RbsUsageTypes.USAGE_TYPE_SELF_TYPE_CLAUSE) {
      return fqn.isEquivalentTo(myContainerFqn);
    }
    else if (myUsageType == RbsUsageTypes.USAGE_TYPE_TYPE_SIGNATURE) {
      return fqn.isEquivalentTo(getParentTypeDeclarationFqn());
    }
    else if (myUsageType == RbsUsageTypes.USAGE_TYPE_EXTEND_INCLUDE_PREPEND_CALL) {
      // An extend written inside a module may name that module, so the container check applies
      // only elsewhere.
      return !isExtendInsideModule() && fqn.isEquivalentTo(myContainerFqn);
    }
    else if (myUsageType == RbsUsageTypes.USAGE_TYPE_ALIAS) {
      return fqn.isEquivalentTo(getAliasFqn());
    }
    else {
      return false;
    }
  }

  /**
   * Fqn of the nearest enclosing type alias declaration, or Fqn.INVALID when there is none.
   */
  private @NotNull Fqn getParentTypeDeclarationFqn() {
    return ObjectUtils.chooseNotNull(
      ObjectUtils.doIfNotNull(PsiTreeUtil.getParentOfType(myElement, RbsTypeDeclImpl.class), RbsQualifiedNameDeclaration::getFqn),
      Fqn.INVALID
    );
  }

  /**
   * Only when the completed element is itself a superclass clause does this find the class being
   * declared; otherwise it yields Fqn.INVALID.
   */
  private @NotNull Fqn getParentClassDeclarationFqn() {
    return Optional.ofNullable(ObjectUtils.tryCast(myElement, RbsSuperClassElement.class))
      .map(RbsClassDeclarationNavigator::getBySuperclass)
      .map(RbsQualifiedNameDeclaration::getFqn)
      .orElse(Fqn.INVALID);
  }

  /**
   * The completed element must itself be a class or module alias declaration to yield its name.
   */
  private @NotNull Fqn getAliasFqn() {
    if (myElement instanceof RbsClassAliasDeclarationElement classAlias) {
      return classAlias.getFqn();
    }

    if (myElement instanceof RbsModuleAliasDeclarationElement moduleAlias) {
      return moduleAlias.getFqn();
    }

    return Fqn.INVALID;
  }

  /**
   * True only for an extend member whose nearest enclosing container is a module declaration.
   */
  private boolean isExtendInsideModule() {
    return myElement instanceof RbsExtendMember && PsiTreeUtil.getParentOfType(myElement, RbsContainerDeclarationElement.class) instanceof RbsModuleDeclarationElement;
  }

  /**
   * Collects type variables of the enclosing container, method type or type alias, each only when
   * its target kind is requested; the streams are concatenated lazily and consumed once at the
   * end.
   */
  private void addTypeVariableLookupElements(@NotNull CompletionResultSet result) {
    Stream<RbsTypeVariableSymbol> symbols = Stream.empty();

    if (myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.CONTAINER_TYPE_VARIABLE)) {
      symbols = Stream.concat(
        symbols,
        findSymbols(RbsContainerDeclarationElement.class, it -> ExtensionsKt.getSymbols(it, RbsTypeVariableSymbol.class))
      );
    }

    if (myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.METHOD_TYPE_VARIABLE)) {
      symbols = Stream.concat(
        symbols,
        findSymbols(RbsMethodTypeElement.class, methodType -> {
          RbsMethodDeclarationElement methodDeclaration = PsiTreeUtil.getParentOfType(methodType, RbsMethodDeclarationElement.class);

          if (methodDeclaration == null) {
            return Collections.emptyList();
          }

          return ExtensionsKt.getSymbolDeclarations(methodDeclaration, PsiSymbolDeclarationHints.symbolClassHint(RbsMethodTypeVariableSymbol.class)).stream()
            .filter(declaration -> methodType.getTextRange().contains(declaration.getAbsoluteRange()))
            .map(PsiSymbolDeclaration::getSymbol)
            .mapMulti(StreamUtil.select(RbsMethodTypeVariableSymbol.class))
            .toList();
        })
      );
    }

    if (myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.TYPE_ALIAS_TYPE_VARIABLE)) {
      symbols = Stream.concat(
        symbols,
        findSymbols(RbsTypeDeclarationElement.class, it -> ExtensionsKt.getSymbols(it, RbsTypeVariableSymbol.class))
      );
    }

    // Type variables skip the seen-name set and the insert handlers used for qualified names.
    symbols
      .map(RbsCompletableSymbolService.getInstance(myProject)::asLookupElement)
      .forEach(result::addElement);
  }

  /**
   * Each use clause that declares an alias becomes one lookup element bundling all its resolved
   * targets of a requested kind.
   */
  private void addUseClauseAliasLookupElements(@NotNull CompletionResultSet result) {
    PsiFile file = myElement.getContainingFile();

    if (!(file instanceof RbsPsiFile rbsFile)) {
      return;
    }

    ContainerUtil.mapNotNull(rbsFile.getUseClauses(), (RbsUseClauseElement it) -> ExtensionsKt.getSymbol(it, RbsUseClauseAliasSymbol.class)).forEach(symbol -> {
      // Here classes and modules are filtered by the targets even outside fuzzy mode, unlike the
      // location search.
      List<? extends RbsQualifiedNameSymbol> targets = RbsQualifiedNameSymbol.find(myProject, myResolveScope, symbol.getTargetFqn())
        .filter(target -> {
          if (target instanceof RbsClassSymbol) {
            return myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.CLASS);
          }

          if (target instanceof RbsInterfaceSymbol) {
            return myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.INTERFACE);
          }

          if (target instanceof RbsModuleSymbol) {
            return myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.MODULE);
          }

          if (target instanceof RbsTypeAliasSymbol) {
            return myCompletionTargets.contains(RbsQualifiedNameCompletionTarget.TYPE_ALIAS);
          }

          return false;
        })
        .toList();

      // An alias whose targets are all unresolved or of an unrequested kind is not offered.
      if (!targets.isEmpty()) {
        result.addElement(RbsCompletableSymbolService.getInstance(myProject).asLookupElement(symbol, targets));
      }
    });
  }

  /**
   * Looks for the nearest ancestor of the given type and maps it to symbols; no such ancestor
   * yields an empty stream.
   */
  private <E extends PsiElement, S extends RbsTypeVariableSymbol>
  @NotNull Stream<S> findSymbols(@NotNull Class<E> parentClass, @NotNull Function<E, List<S>> toSymbols) {
    E parent = PsiTreeUtil.getParentOfType(myElement, parentClass);

    if (parent == null) {
      return Stream.empty();
    }

    return toSymbols.apply(parent).stream();
  }

  /**
   * Scope over the "rbs/core" library directory of the element's module, searched recursively.
   */
  private @NotNull GlobalSearchScope getCoreLibraryScope() {
    Project project = myElement.getProject();
    Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
    VirtualFile coreDirectory = module != null ? RbsRubysigsLibraryUtil.getRbsCoreLibraryRoot(project, module) : null;

    if (coreDirectory == null) {
      // Without a module or core root, a warning is logged outside unit tests and the empty scope
      // is returned, so the SDK location contributes no symbols.
      if (!ApplicationManager.getApplication().isUnitTestMode()) {
        LOG.warn("Can't find 'rbs/core' directory");
      }

      return GlobalSearchScope.EMPTY_SCOPE;
    }

    return GlobalSearchScopes.directoryScope(project, coreDirectory, true);
  }

  /**
   * The SDK location is the resolve scope intersected with the core library scope, converted to a
   * global scope; other locations narrow the resolve scope themselves.
   */
  @Nullable
  private SearchScope getLocationScope(@NotNull SymbolLookupElementLocation location) {
    if (location == SymbolLookupElementLocation.SDK) {
      return GlobalSearchScopeUtil.toGlobalSearchScope(myResolveScope.intersectWith(getCoreLibraryScope()), myProject);
    }
    else {
      return location.restrictSearchScope(myProject, myResolveScope, myElement);
    }
  }

  private boolean isValidCompletionCandidate(
    @NotNull Fqn fqn,
    @NotNull SymbolLookupElementLocation location,
    @NotNull CompletionParameters parameters
  ) {
    // On the first fuzzy completion attempt only top-level names are taken from the "rbs/core" directory;
    // a repeated invocation suggests nested names from there as well.
    if (parameters.getInvocationCount() < 2 && myIsFuzzySearch && !myIsGeneralCompletion) {
      // Names from any location other than SDK always pass; SDK names pass only with no "::" in
      // their joined form.
      return location != SymbolLookupElementLocation.SDK || StringUtil.getOccurrenceCount(fqn.join(true), "::") == 0;
    }
    else {
      return true;
    }
  }
}
