/*
 * Computes hierarchy data for RBS container symbols from stub indexes keyed by the container's
 * FQN: the direct ancestor chain, the symbols declared inside, the nested constants, the
 * type-variable symbols and the generic type bindings inherited from superclasses, mixins and
 * module self types. Every public method is marked as needing a read lock and a background thread
 * and soft-asserts read access before touching the indexes. The private recursive
 * getTypeVariableBinding threads one growing map through all reachable ancestors, and a symbol
 * already present in that map is never visited again, which both picks the winning path and stops
 * cycles.
 */
package com.intellij.lang.ruby.rbs.model.hierarchy;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.index.RbsClassDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsContainerStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationByParentFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsFqnStubIndexExtension;
import com.intellij.lang.ruby.rbs.psi.index.RbsModuleDeclarationFqnIndex;
import com.intellij.lang.ruby.rbs.psi.index.RbsSingletonStatementParentFqnIndex;
import com.intellij.lang.ruby.rbs.util.RbsSymbols;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDeclaration;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleInclusionCall;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsModuleInclusionCallType;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.mixin.RbsClassDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleDeclarationMixin;
import com.intellij.ruby.rbs.common.psi.mixin.RbsModuleInclusionCallMixin;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SequencedSet;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class RbsContainerHierarchyUtil {
  private RbsContainerHierarchyUtil() {
  }

  /**
   * Returns only direct ancestors, lowest priority last. For `class C < B` with `include M1`,
   * `include M2` and `prepend P`, the list is built as [B, M1, M2, C, P] and reversed to [P, C,
   * M2, M1, B]; mixins of the same kind keep the order the index delivered them in, then get
   * reversed with the rest.
   */
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull List<? extends RbsContainerSymbol> getAncestors(@NotNull Project project,
                                                                         @NotNull SearchScope searchScope,
                                                                         @NotNull RbsContainerSymbol container) {
    ThreadingAssertions.softAssertReadAccess();

    // A singleton container reads its statements from the singleton-statement index, so its
    // extend/include/prepend calls are kept apart from those of the instance-level container with
    // the same FQN.
    RbsFqnStubIndexExtension<?> index = container instanceof RbsSingletonSymbol
                                        ? RbsSingletonStatementParentFqnIndex.getInstance()
                                        : RbsContainerStatementParentFqnIndex.getInstance();

    // Groups resolved mixin targets by call kind so they can be placed around the container in a
    // fixed order after the whole index has been scanned.
    MultiMap<RbsModuleInclusionCallType, RbsContainerSymbol> moduleInclusionCalls = new MultiMap<>();

    index.processElements(
      project,
      searchScope,
      container.getFqn(),
      element -> {
        ProgressManager.checkCanceled();
        // Statements other than inclusion calls add nothing to the ancestor list; returning true
        // keeps the index scan going.
        if (element instanceof RbsModuleInclusionCallMixin<?> inclusionCall) {
          Fqn containerFqn = inclusionCall.getContainerFqn();
          String includedModuleName = inclusionCall.getIncludedModuleText();
          // A call whose module text is missing cannot be resolved, so it is skipped without
          // stopping the scan.
          if (includedModuleName == null) {
            return true;
          }

          SearchScope resolveScope = inclusionCall.getResolveScope();
          // The module name is resolved from the calling statement's own nesting and resolve scope
          // rather than from the searchScope argument, and may yield several candidates; aliases
          // are then followed and results that are not containers are dropped.
          Collection<? extends RbsQualifiedNameSymbol> ancestors =
            RbsResolveUtil.resolveQualifiedNameInNesting(project, resolveScope, containerFqn, includedModuleName, inclusionCall);
          ancestors.stream()
            .mapMulti(RbsContainerSymbolUtil.followAliases(project, resolveScope))
            .<RbsContainerSymbol>mapMulti(StreamUtil.select(RbsContainerSymbol.class))
            .forEach(ancestor -> moduleInclusionCalls.putValue(inclusionCall.getInclusionCallType(), ancestor));

          return true;
        }
        return true;
      }
    );

    List<RbsContainerSymbol> ancestors = new ArrayList<>();

    // Only one of these branches applies; a module contributes its self types where a class or
    // singleton contributes its superclass, and each lands at the bottom of the reversed list.
    if (container instanceof RbsClassSymbol classSymbol) {
      ContainerUtil.addIfNotNull(ancestors, classSymbol.getSuperclassSymbol(project, searchScope));
    }
    else if (container instanceof RbsSingletonSymbol singletonSymbol) {
      ContainerUtil.addIfNotNull(ancestors, singletonSymbol.getSuperclassSymbol(project, searchScope));
    }
    else if (container instanceof RbsModuleSymbol moduleSymbol) {
      ancestors.addAll(moduleSymbol.getSelfTypeSymbols(project, searchScope));
    }

    ancestors.addAll(moduleInclusionCalls.get(RbsModuleInclusionCallType.EXTEND));

    ancestors.addAll(moduleInclusionCalls.get(RbsModuleInclusionCallType.INCLUDE));

    ancestors.add(container);

    ancestors.addAll(moduleInclusionCalls.get(RbsModuleInclusionCallType.PREPEND));

    // The list was built from lowest to highest priority, so reversing puts prepended modules
    // first and the superclass or self types last.
    return ContainerUtil.reverse(ancestors);
  }

  /**
   * Gathers every symbol declared by any statement indexed under the container's FQN, then lets
   * the composite mapper rewrite or extend that list for the container before it is copied into an
   * unmodifiable list.
   */
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull List<? extends Symbol> getChildren(@NotNull Project project,
                                                            @NotNull SearchScope searchScope,
                                                            @NotNull RbsContainerSymbol container) {
    ThreadingAssertions.softAssertReadAccess();

    RbsFqnStubIndexExtension<?> index = container instanceof RbsSingletonSymbol
                                        ? RbsSingletonStatementParentFqnIndex.getInstance()
                                        : RbsContainerStatementParentFqnIndex.getInstance();

    List<Symbol> children = new ArrayList<>();
    index.processElements(
      project,
      searchScope,
      container.getFqn(),
      element -> {
        ProgressManager.checkCanceled();
        PsiSymbolDeclarationService.getInstance()
          .getDeclarations(element)
          .forEach(declaration -> children.add(declaration.getSymbol()));
        return true;
      }
    );

    // List.copyOf throws on null elements, so the mapper has to return non-null symbols.
    return List.copyOf(RbsContainerHierarchyMapper.getComposite().mapChildren(project, searchScope, container, children));
  }

  /**
   * Builds a symbol for each declaration indexed under the container as its parent and returns
   * them in first-seen order; equal symbols found twice are kept once by the set.
   */
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull SequencedSet<? extends RbsQualifiedNameSymbol> getConstants(@NotNull Project project,
                                                                                     @NotNull SearchScope searchScope,
                                                                                     @NotNull RbsContainerSymbol container) {
    ThreadingAssertions.softAssertReadAccess();

    SequencedSet<RbsQualifiedNameSymbol> constants = new LinkedHashSet<>();

    // For Object the index is queried with Fqn.INVALID and each name becomes a top-level FQN with
    // no prefix, so Object's constants are the declarations filed under that key.
    boolean isObject = container.equals(RbsSymbols.OBJECT_SYMBOL);
    Fqn containerFqn = isObject ? Fqn.INVALID : container.getFqn();

    RbsDeclarationByParentFqnIndex.processAllValues(
      project,
      searchScope,
      containerFqn,
      (type, name) -> {
        Fqn fqn = isObject ? Fqn.of(name) : Fqn.concat(containerFqn, name);
        // Class and module aliases become plain class and module symbols; declaration kinds not
        // listed here are skipped and the scan still continues.
        switch (type) {
          case CLASS, CLASS_ALIAS -> constants.add(new RbsClassSymbol(fqn));
          case CONSTANT -> constants.add(new RbsConstantSymbol(fqn));
          case MODULE, MODULE_ALIAS -> constants.add(new RbsModuleSymbol(fqn));
          case TYPE_ALIAS -> constants.add(new RbsTypeAliasSymbol(fqn));
          case INTERFACE -> constants.add(new RbsInterfaceSymbol(fqn));
        }
        return true;
      }
    );

    return Collections.unmodifiableSequencedSet(constants);
  }

  /**
   * Seeds the map with the container bound to identity, since its own type variables are the terms
   * every inherited binding is expressed in.
   */
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> getTypeVariableBinding(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull RbsContainerSymbol container) {
    ThreadingAssertions.softAssertReadAccess();

    return getTypeVariableBinding(project, searchScope, container, Map.of(container, Function.identity()));
  }

  /**
   * Keys are the variable's position in the type-parameter list; a container declared in several
   * places can contribute several symbols at the same position.
   */
  @RequiresReadLock
  @RequiresBackgroundThread(generateAssertion = false)
  public static @NotNull MultiMap<Integer, RbsContainerTypeVariableSymbol> getTypeVariableSymbols(@NotNull Project project,
                                                                                                  @NotNull SearchScope searchScope,
                                                                                                  @NotNull RbsContainerSymbol container) {
    ThreadingAssertions.softAssertReadAccess();

    return RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, container)
      .stream()
      .map(PsiSymbolDeclaration::getDeclaringElement)
      .mapMulti(StreamUtil.select(RbsContainerDeclarationElement.class))
      .flatMap(declaration -> ExtensionsKt.getSymbols(declaration, RbsContainerTypeVariableSymbol.class).stream())
      .collect(
        MultiMap::new,
        (collected, typeVariable) -> collected.putValue(typeVariable.getTypeVariableIndex(), typeVariable),
        MultiMap::putAllValues
      );
  }

  /**
   * Each value rewrites a signature written in that ancestor's type variables into the starting
   * container's terms. For `class Foo[T]` with `include Bar[Array[T]]`, Bar is bound to the
   * argument list [Array[T]] rewritten through Foo's binding, and a module Bar includes is bound
   * to Bar's arguments rewritten through Bar's binding in turn.
   */
  private static @NotNull Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> getTypeVariableBinding(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull RbsContainerSymbol container,
    @NotNull Map<? extends RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> initialBinding) {
    // A mutable copy, because the public entry passes an immutable Map.of and each recursive
    // result is merged back with putAll.
    Map<RbsContainerSymbol, Function<RbsTypeSignature, RbsTypeSignature>> binding = new HashMap<>(initialBinding);
    // initialBinding must already hold container; the public entry seeds it and every recursive
    // call is preceded by putting the ancestor in.
    Function<RbsTypeSignature, RbsTypeSignature> containerBinding = binding.get(container);

    RbsFqnStubIndexExtension<?> index = container instanceof RbsSingletonSymbol
                                        ? RbsSingletonStatementParentFqnIndex.getInstance()
                                        : RbsContainerStatementParentFqnIndex.getInstance();

    index.getElements(project, searchScope, container.getFqn())
      .stream()
      .<RbsModuleInclusionCall>mapMulti(StreamUtil.select(RbsModuleInclusionCallMixin.class))
      .sorted(Comparator.comparing(RbsModuleInclusionCall::getInclusionCallType,
                                   RbsModuleInclusionCallType.PROCESSING_ORDER_COMPARATOR))
      .forEach(inclusionCall -> {
        ProgressManager.checkCanceled();
        Fqn containerFqn = inclusionCall.getContainerFqn();
        String includedModuleName = inclusionCall.getIncludedModuleText();
        if (includedModuleName == null) {
          return;
        }

        SearchScope resolveScope = inclusionCall.getResolveScope();
        Collection<? extends RbsQualifiedNameSymbol> ancestors =
          RbsResolveUtil.resolveQualifiedNameInNesting(project, resolveScope, containerFqn, includedModuleName, inclusionCall);
        ancestors.stream()
          .mapMulti(RbsContainerSymbolUtil.followAliases(project, resolveScope))
          .<RbsContainerSymbol>mapMulti(StreamUtil.select(RbsContainerSymbol.class))
          .forEach(ancestor -> {
            // An ancestor already bound is skipped, so earlier paths take precedence and mutually
            // including modules cannot recurse forever.
            if (binding.containsKey(ancestor)) {
              return;
            }

            List<RbsTypeSignature> includedModuleArguments =
              ContainerUtil.map(inclusionCall.getIncludedModuleArguments(), argument -> argument.apply(containerBinding));
            binding.put(ancestor, new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE,
                                                              includedModuleArguments));

            // Passing the current map lets the recursion see every ancestor bound so far; its
            // returned map includes those entries plus any new ones.
            binding.putAll(getTypeVariableBinding(project, searchScope, ancestor, binding));
          });
      });

    // The superclass is handled after all mixins, so a mixin path that already bound it takes
    // precedence.
    if (container instanceof RbsClassSymbol classSymbol) {
      RbsClassSymbol superclass = classSymbol.getSuperclassSymbol(project, searchScope);
      if (superclass != null && !binding.containsKey(superclass)) {
        // A class may be declared in several places, each with its own superclass type arguments.
        List<RbsTypeSignature> superclassArguments = RbsClassDeclarationFqnIndex.getInstance()
          .getElements(project, searchScope, container.getFqn())
          .stream()
          .<RbsClassDeclaration>mapMulti(StreamUtil.select(RbsClassDeclarationMixin.class))
          .map(RbsClassDeclaration::getSuperclassTypeArgumentSignatures)
          //if there are more than one
          .reduce((first, second) -> {
            List<RbsTypeSignature> result = new ArrayList<>();
            for (int i = 0; i < Math.max(first.size(), second.size()); i++) {
              result.add(RbsUnionTypeSignature.of(
                ContainerUtil.getOrElse(first, i, RbsKeywordTypeSignature.UNTYPED),
                ContainerUtil.getOrElse(second, i, RbsKeywordTypeSignature.UNTYPED)
              ).apply(containerBinding));
            }
            return result;
          })
          .orElse(Collections.emptyList());

        binding.put(superclass, new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE,
                                                            superclassArguments));

        binding.putAll(getTypeVariableBinding(project, searchScope, superclass, binding));
      }
    }
    else if (container instanceof RbsSingletonSymbol singletonSymbol) {
      RbsContainerSymbol superclass = singletonSymbol.getSuperclassSymbol(project, searchScope);
      if (superclass != null && !binding.containsKey(superclass)) {
        // A singleton's superclass gets the untyped binding since no type arguments are read for
        // it here.
        binding.put(superclass, RbsTypeSignatureBinding.UNTYPED);

        binding.putAll(getTypeVariableBinding(project, searchScope, superclass, binding));
      }
    }
    else if (container instanceof RbsModuleSymbol) {
      // Every declaration of the module is scanned, so self types from all of them are merged
      // under the first-wins rule.
      RbsModuleDeclarationFqnIndex.getInstance().processElements(project, searchScope, container.getFqn(), element -> {
        ProgressManager.checkCanceled();
        if (element instanceof RbsModuleDeclarationMixin moduleDeclaration) {
          SearchScope resolveScope = moduleDeclaration.getResolveScope();
          Fqn containerFqn = moduleDeclaration.getFqn();
          // Each entry pairs the self type's name with its type arguments as written in the module
          // declaration.
          for (Map.Entry<String, List<RbsTypeSignature>> moduleSelfType : moduleDeclaration.getModuleSelfTypes().entrySet()) {
            // As with inclusion calls, the name is resolved from the declaration's own nesting and
            // resolve scope, then aliases are followed and non-containers dropped.
            Collection<? extends RbsQualifiedNameSymbol> ancestors =
              RbsResolveUtil.resolveQualifiedNameInNesting(project, resolveScope, containerFqn, moduleSelfType.getKey(),
                                                           moduleDeclaration);
            ancestors.stream()
              .mapMulti(RbsContainerSymbolUtil.followAliases(project, resolveScope))
              .<RbsContainerSymbol>mapMulti(StreamUtil.select(RbsContainerSymbol.class))
              .forEach(selfType -> {
                if (binding.containsKey(selfType)) {
                  return;
                }

                List<RbsTypeSignature> selfTypeArguments =
                  ContainerUtil.map(moduleSelfType.getValue(), argument -> argument.apply(containerBinding));
                binding.put(selfType,
                            new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE,
                                                        selfTypeArguments));

                binding.putAll(getTypeVariableBinding(project, searchScope, selfType, binding));
              });
          }

          return true;
        }
        return true;
      });
    }

    // Callers get a read-only view; the recursion itself only reads returned maps and merges them
    // into its own copy.
    return Collections.unmodifiableMap(binding);
  }
}
