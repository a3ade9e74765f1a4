/*
 * Resolves a written qualified type name to the symbols it may mean in the project scope, yielding
 * one qualified type signature per symbol, joined into a union when several match or untyped when
 * none does. Absolute names, and names with neither use clauses nor a valid container, are looked
 * up from the root; others try use clause wildcards, latest first, then the container's lexical
 * nesting. Missing trailing type arguments come from type variable defaults, bound to the earlier
 * arguments and resolved by this same visitor.
 */
package com.intellij.lang.ruby.rbs.psi.data;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsQualifiedNameSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsTypeAliasTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsResolveUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUseClauseType;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * {@link RbsTypeSignature} visitor that resolves ambiguous {@link RbsQualifiedNameReferenceSignature}
 * and adds default types (often {@code untyped}) to {@link RbsQualifiedNameTypeSignature}.
 */
public final class RbsTypeSignatureResolver extends RbsTypeSignatureSubstitutor {

  private final Project myProject;
  private final SearchScope mySearchScope;

  public RbsTypeSignatureResolver(@NotNull Project project, @NotNull SearchScope searchScope) {
    myProject = project;
    mySearchScope = searchScope;
  }

  @Override
  public void visitQualifiedNameReferenceSignature(@NotNull RbsQualifiedNameReferenceSignature signature) {
    String qualifiedName = signature.getQualifiedName();
    List<RbsTypeSignature> typeArgumentSignatures = signature.getTypeArgumentSignatures();

    // A leading :: makes the name absolute, and without use clauses or a container there is no
    // context to search, so both cases resolve from the root with Fqn.INVALID as nesting.
    if ((signature.getUseClauses().isEmpty() && signature.getContainerFqn() == Fqn.INVALID) ||
        qualifiedName.startsWith("::")) {
      mySubstitute = RbsResolveUtil.resolveQualifiedNameInNesting(myProject, mySearchScope, Fqn.INVALID, qualifiedName)
        .stream()
        .<RbsTypeSignature>map(it -> createQualifiedNameTypeSignature(it, typeArgumentSignatures))
        .reduce(RbsUnionTypeSignature::of)
        .orElse(RbsKeywordTypeSignature.UNTYPED);
      return;
    }

    Collection<? extends RbsQualifiedNameSymbol> symbols = new ArrayList<>();

    // Find in use clauses
    String name = ObjectUtils.coalesce(StringUtil.substringBefore(qualifiedName, "::"), qualifiedName);
    String suffix = StringUtil.substringAfter(qualifiedName, "::");
    // Wildcards are tried from the last clause back; the first one supplying a symbol with the
    // matching head name ends the search, even if the suffix lookup then finds nothing, in which
    // case the lexical scope is used.
    for (RbsUseClauseType.Wildcard wildcard : ContainerUtil.reverse(signature.getUseClauses())) {
      symbols = RbsResolveUtil.resolveUseClauseWildcard(myProject, mySearchScope, wildcard)
        .stream()
        .mapMulti(StreamUtil.select(RbsQualifiedNameSymbol.class))
        .filter(it -> name.equals(it.getName()))
        .toList();
      if (symbols.isEmpty()) {
        continue;
      }
      if (suffix != null) {
        // The suffix is appended to each head symbol's fqn, keeping only containers and type
        // aliases found there.
        symbols = symbols
          .stream()
          .flatMap(it -> RbsQualifiedNameSymbol.find(myProject, mySearchScope, Fqn.concat(it.getFqn(), suffix)))
          .mapMulti(StreamUtil.select(RbsContainerSymbol.class, RbsTypeAliasSymbol.class))
          .toList();
      }
      break;
    }

    // Find in lexical scope
    if (symbols.isEmpty()) {
      symbols = RbsResolveUtil.resolveQualifiedNameInNesting(myProject, mySearchScope, signature.getContainerFqn(), qualifiedName);
    }

    // Several candidates fold into nested unions and none gives untyped. The field is assigned
    // only after the stream finishes, so nested apply(this) calls made while filling defaults,
    // which reset mySubstitute, cannot clobber it.
    mySubstitute = symbols
      .stream()
      .<RbsTypeSignature>map(symbol -> createQualifiedNameTypeSignature(symbol, typeArgumentSignatures))
      .reduce(RbsUnionTypeSignature::of)
      .orElse(RbsKeywordTypeSignature.UNTYPED);
  }

  /**
   * Creates {@link RbsQualifiedNameTypeSignature} with default types for the missing type arguments.
   */
  @NotNull
  private RbsQualifiedNameTypeSignature createQualifiedNameTypeSignature(@NotNull RbsQualifiedNameSymbol symbol,
                                                                         @NotNull  List<RbsTypeSignature> typeArgumentSignatures) {
    // Explicit arguments keep their positions and defaults are appended after them in this copy,
    // leaving the caller's list intact.
    List<RbsTypeSignature> newTypeArgumentSignatures = new ArrayList<>(typeArgumentSignatures);
    if (symbol instanceof RbsContainerSymbol containerSymbol) {
      MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariables = containerSymbol.getTypeVariableSymbols(myProject, mySearchScope);
      // Starts at the first missing position and stops at the first type variable without a
      // default or past the last one. Example: class parameters A and B = Array[A] referenced with
      // [Integer] give position 1 the argument Array[Integer].
      for (int i = newTypeArgumentSignatures.size(); typeVariables.containsKey(i); i++) {
        RbsTypeSignature defaultTypeSignature =
          ObjectUtils.doIfNotNull(ContainerUtil.getFirstItem(typeVariables.get(i)), it -> it.getDefaultType());
        if (defaultTypeSignature == null) {
          break;
        }
        // Rebuilt each round from the growing list, so a default may refer to defaults appended in
        // earlier rounds.
        RbsTypeSignatureBinding binding =
          new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE, newTypeArgumentSignatures);
        // Variables are bound first, then names inside the default are resolved by this visitor.
        newTypeArgumentSignatures.add(defaultTypeSignature.apply(binding).apply(this));
      }
    }
    else if (symbol instanceof RbsTypeAliasSymbol typeAliasSymbol) {
      Map<Integer, RbsTypeAliasTypeVariableSymbol> typeVariables = typeAliasSymbol.getTypeVariableSymbols(myProject, mySearchScope);
      for (int i = newTypeArgumentSignatures.size(); typeVariables.containsKey(i); i++) {
        RbsTypeSignature defaultTypeSignature = typeVariables.get(i).getDefaultType();
        if (defaultTypeSignature == null) {
          break;
        }
        RbsTypeSignatureBinding binding =
          new RbsTypeSignatureBinding(RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE, newTypeArgumentSignatures);
        newTypeArgumentSignatures.add(defaultTypeSignature.apply(binding).apply(this));
      }
    }
    // Each candidate carries its own symbol's fqn rather than the name as written.
    return new RbsQualifiedNameTypeSignature(symbol.getFqn(), newTypeArgumentSignatures);
  }
}
