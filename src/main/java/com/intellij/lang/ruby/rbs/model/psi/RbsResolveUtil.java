/*
 * Resolves names written in RBS files to symbols. resolveQualifiedName first tries simple names as
 * type variables of the requested kinds and falls through to resolveQualifiedNameInNesting. That
 * method treats names inside a use clause as absolute and otherwise tries the file's use clauses
 * from last to first. Its overload then walks the enclosing namespaces. Every index lookup goes
 * through find, which normalizes the fqn and drops duplicates. resolveUseClauseWildcard lists a
 * namespace's types from the parent-fqn index, and resolveMethodName searches a container's
 * children.
 */
package com.intellij.lang.ruby.rbs.model.psi;

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInterfaceSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsUseClauseAliasSymbol;
import com.intellij.lang.ruby.rbs.psi.index.RbsDeclarationByParentFqnIndex;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.RbsPsiFile;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodType;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseClauseElement;
import com.intellij.ruby.rbs.common.psi.api.RbsUseCls;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SequencedCollection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Name resolution in RBS: simple names are type variables first (of the method, then of the container or type alias),
 * then the file's {@code use} clauses apply, then the name is looked up from the innermost namespace outwards.
 */
public final class RbsResolveUtil {
  private RbsResolveUtil() {
  }

  public static @NotNull SequencedCollection<? extends Symbol> resolveQualifiedName(@NotNull Project project,
                                                                                    @NotNull SearchScope searchScope,
                                                                                    @NotNull Fqn containerFqn,
                                                                                    @NotNull String qualifiedName,
                                                                                    @NotNull Set<RbsQualifiedNameCompletionTarget> targets,
                                                                                    @NotNull PsiElement context) {
    // Only names without "::" can be type variables.
    if (!qualifiedName.contains("::")) {
      // Fixed order: method variables shadow container variables, which shadow type alias
      // variables; the first non-empty list is returned.
      if (targets.contains(RbsQualifiedNameCompletionTarget.METHOD_TYPE_VARIABLE)) {
        List<RbsMethodTypeVariableSymbol> variables = resolveSimpleNameToMethodTypeVariables(qualifiedName, context);
        if (!variables.isEmpty()) return variables;
      }
      if (targets.contains(RbsQualifiedNameCompletionTarget.CONTAINER_TYPE_VARIABLE)) {
        List<RbsContainerTypeVariableSymbol> variables = resolveSimpleNameToContainerTypeVariables(qualifiedName, context);
        if (!variables.isEmpty()) return variables;
      }
      if (targets.contains(RbsQualifiedNameCompletionTarget.TYPE_ALIAS_TYPE_VARIABLE)) {
        List<RbsTypeAliasTypeVariableSymbol> variables = resolveSimpleNameToTypeAliasTypeVariables(qualifiedName, context);
        if (!variables.isEmpty()) return variables;
      }
    }
    // Reached for qualified names, when no type variable kind was requested, or when none matched.
    return resolveQualifiedNameInNesting(project, searchScope, containerFqn, qualifiedName, context);
  }

  /**
   * Applies the {@code use} clauses of the context's file, then looks the name up in the nesting of {@code containerFqn}.
   * Names inside a {@code use} clause are absolute.
   */
  public static @NotNull List<? extends RbsQualifiedNameSymbol> resolveQualifiedNameInNesting(@NotNull Project project,
                                                                                             @NotNull SearchScope searchScope,
                                                                                             @NotNull Fqn containerFqn,
                                                                                             @NotNull String name,
                                                                                             @NotNull PsiElement context) {
    // The check includes the context itself; inside a use clause the name resolves from the top
    // level, with no use clauses or nesting applied.
    if (PsiTreeUtil.getParentOfType(context, RbsUseCls.class, false) != null) {
      return find(project, searchScope, Fqn.of(name));
    }
    // Absolute names skip the use clauses.
    if (!name.startsWith("::") && context.getContainingFile() instanceof RbsPsiFile file) {
      // For "Foo::Bar::Baz" tail is "Bar::Baz" and head "Foo"; for "Foo" tail is null and head is
      // the whole name.
      String tail = StringUtil.substringAfter(name, "::");
      String head = tail == null ? name : StringUtil.substringBefore(name, "::");
      // Reversed, so a later clause takes precedence over an earlier one.
      for (RbsUseClauseElement clause : ContainerUtil.reverse(file.getUseClauses())) {
        List<? extends RbsQualifiedNameSymbol> symbols = switch (clause.getClauseType()) {
          // An alias matches on its name; a bare alias name resolves to the alias symbol itself,
          // while a longer name appends the tail to the alias target.
          case RbsUseClauseType.Alias alias when alias.name().equals(head) ->
            tail == null && clause instanceof RbsUseCls useCls
            ? List.of(new RbsUseClauseAliasSymbol(useCls, alias.fqn(), alias.name()))
            : find(project, searchScope, Fqn.concat(alias.fqn(), tail));
          // An import matches on its last segment: with use A::B, "B" gives A::B and "B::C" gives
          // A::B::C.
          case RbsUseClauseType.Import imported when imported.fqn().getName().equals(head) ->
            find(project, searchScope, tail == null ? imported.fqn() : Fqn.concat(imported.fqn(), tail));
          // A wildcard is tried for every name, using the whole name: with use A::*, "B::C" gives
          // A::B::C.
          case RbsUseClauseType.Wildcard wildcard -> find(project, searchScope, Fqn.concat(wildcard.namespace(), name));
          // Clauses without a type, and alias or import clauses whose name differs from head,
          // contribute nothing.
          case null, default -> List.of();
        };
        // The first clause, counting from the end, that yields symbols wins; if none does, the
        // nesting lookup runs.
        if (!symbols.isEmpty()) return symbols;
      }
    }
    return resolveQualifiedNameInNesting(project, searchScope, containerFqn, name);
  }

  /**
   * Looks {@code name} up in {@code containerFqn}, then in each enclosing namespace, then at the top level.
   * A qualified name is looked up only in the innermost of them that holds its first segment, as RBS does.
   */
  public static @NotNull List<? extends RbsQualifiedNameSymbol> resolveQualifiedNameInNesting(@NotNull Project project,
                                                                                             @NotNull SearchScope searchScope,
                                                                                             @NotNull Fqn containerFqn,
                                                                                             @NotNull String name) {
    // Absolute names go straight to the top-level lookup.
    if (!name.startsWith("::")) {
      // head is null for a simple name, so only the full-name lookup decides in the loop.
      String head = StringUtil.substringBefore(name, "::");
      // Walks outwards until getParent returns Fqn.INVALID.
      for (Fqn namespace = containerFqn; namespace != Fqn.INVALID; namespace = namespace.getParent()) {
        List<? extends RbsQualifiedNameSymbol> symbols = find(project, searchScope, Fqn.concat(namespace, name));
        // Once a namespace holds the first segment, its result is returned even when empty: inside
        // X, with X::A defined but not X::A::B, "A::B" gives nothing instead of ::A::B.
        if (!symbols.isEmpty() || head != null && !find(project, searchScope, Fqn.concat(namespace, head)).isEmpty()) return symbols;
      }
    }
    // Top-level lookup for absolute names, or when no enclosing namespace matched.
    return find(project, searchScope, Fqn.of(name));
  }

  public static @Nullable RbsMethodSymbol resolveMethodName(@NotNull Project project,
                                                            @NotNull SearchScope searchScope,
                                                            @NotNull RbsContainerSymbol container,
                                                            @NotNull String name) {
    // Returns the first method with that name in allChildren order, or null when there is none.
    return container.allChildren(project, searchScope)
      .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
      .filter(it -> it.getName().equals(name))
      .findFirst()
      .orElse(null);
  }

  /**
   * The classes, modules, interfaces and type aliases declared directly in the wildcard's namespace.
   */
  public static @NotNull List<? extends RbsQualifiedNameSymbol> resolveUseClauseWildcard(@NotNull Project project,
                                                                                        @NotNull SearchScope searchScope,
                                                                                        @NotNull RbsUseClauseType.Wildcard wildcard) {
    // Normalized once, so the index key and every built fqn share the same form.
    Fqn namespace = wildcard.namespace().normalize();
    List<RbsQualifiedNameSymbol> symbols = new ArrayList<>();
    RbsDeclarationByParentFqnIndex.processAllValues(project, searchScope, namespace, (type, name) -> {
      Fqn fqn = Fqn.concat(namespace, name);
      switch (type) {
        case CLASS, CLASS_ALIAS -> symbols.add(new RbsClassSymbol(fqn));
        case MODULE, MODULE_ALIAS -> symbols.add(new RbsModuleSymbol(fqn));
        case INTERFACE -> symbols.add(new RbsInterfaceSymbol(fqn));
        case TYPE_ALIAS -> symbols.add(new RbsTypeAliasSymbol(fqn));
        // Constants are not types, so they are skipped.
        case CONSTANT -> {
        }
      }
    });
    // The index can report the same name more than once, for example from several files, so equal
    // symbols are merged.
    return symbols.stream().distinct().toList();
  }

  /**
   * The type variables named {@code name} of the method type around the context (of any overload outside one).
   */
  public static @NotNull List<RbsMethodTypeVariableSymbol> resolveSimpleNameToMethodTypeVariables(@NotNull String name,
                                                                                                 @NotNull PsiElement context) {
    // The context itself counts as the method member.
    RbsMethodMember method = PsiTreeUtil.getParentOfType(context, RbsMethodMember.class, false);
    if (method == null) return List.of();
    // The search stops at the method member, so only a method type inside this member is found.
    RbsMethodType methodType = PsiTreeUtil.getParentOfType(context, RbsMethodType.class, false, RbsMethodMember.class);
    // index is the overload's position among the method's types, or -1 when the context is in no
    // overload.
    int index = methodType == null ? -1 : PsiTreeUtil.getChildrenOfTypeAsList(method, RbsMethodType.class).indexOf(methodType);
    return ContainerUtil.filter(ExtensionsKt.getSymbols(method, RbsMethodTypeVariableSymbol.class),
                                it -> it.getName().equals(name) && (index < 0 || it.getMethodTypeIndex() == index));
  }

  public static @NotNull List<RbsContainerTypeVariableSymbol> resolveSimpleNameToContainerTypeVariables(@NotNull String name,
                                                                                                       @NotNull PsiElement context) {
    // The nearest class, module or interface declaration, including the context itself; with none
    // the result is empty.
    return named(PsiTreeUtil.getParentOfType(context, RbsContainerDeclarationElement.class, false),
                 RbsContainerTypeVariableSymbol.class, name);
  }

  public static @NotNull List<RbsTypeAliasTypeVariableSymbol> resolveSimpleNameToTypeAliasTypeVariables(@NotNull String name,
                                                                                                       @NotNull PsiElement context) {
    // The nearest type alias declaration, including the context itself; with none the result is
    // empty.
    return named(PsiTreeUtil.getParentOfType(context, RbsTypeDeclarationElement.class, false),
                 RbsTypeAliasTypeVariableSymbol.class, name);
  }

  private static <T extends RbsTypeVariableSymbol> @NotNull List<T> named(@Nullable PsiElement owner,
                                                                          @NotNull Class<T> symbolClass,
                                                                          @NotNull String name) {
    // A null owner yields an empty list; otherwise the owner's symbols of the given class are
    // filtered by exact name.
    return owner == null ? List.of() : ContainerUtil.filter(ExtensionsKt.getSymbols(owner, symbolClass), it -> it.getName().equals(name));
  }

  private static @NotNull List<? extends RbsQualifiedNameSymbol> find(@NotNull Project project,
                                                                     @NotNull SearchScope searchScope,
                                                                     @NotNull Fqn fqn) {
    // Normalizing before the lookup and merging equal symbols after it give every caller the same
    // deduplicated result.
    return RbsQualifiedNameSymbol.find(project, searchScope, fqn.normalize()).distinct().toList();
  }
}
