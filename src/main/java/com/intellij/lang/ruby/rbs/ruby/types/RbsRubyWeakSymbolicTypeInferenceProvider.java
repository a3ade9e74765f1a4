/*
 * Widens the inferred type arguments of a generic receiver after a method call, using RBS
 * declarations. For each member of the receiver's union or intersection type that carries type
 * arguments, evaluateSymbolicCall finds the RBS container and the first method with the call's
 * name. It then matches that method's signatures against the call in a copied context where the
 * receiver has no type arguments, and extracts the types the matching signature implies for the
 * container's type variables. These are merged into the existing arguments according to each
 * variable's variance, and the receiver's type in the context becomes the union of the unchanged
 * and rebuilt types. Every evaluate method returns null, so the only effect is that context
 * update.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsContainerTypeVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;
import com.intellij.util.SmartList;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDelegatedType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;
import org.jetbrains.plugins.ruby.util.StreamUtil;

import static com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil.matchingSignatures;
import static com.intellij.util.containers.ContainerUtil.concat;
import static com.intellij.util.containers.ContainerUtil.getFirstItem;
import static com.intellij.util.containers.ContainerUtil.getOrElse;
import static com.intellij.util.containers.ContainerUtil.map;
import static com.intellij.util.containers.ContainerUtil.removeDuplicates;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil.isSubtype;

final class RbsRubyWeakSymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {

  @Override
  public @Nullable SymbolicExpression evaluateConstructorCall(@NotNull SymbolicExpressionProvider provider,
                                                              @NotNull SymbolicExecutionContext context,
                                                              @NotNull SymbolicCall symbolicCall,
                                                              TypeInferenceInstance.@NotNull CallContext callContext) {
    // Returns null, so this provider gives no result for constructor calls.
    return null;
  }

  @Override
  public @Nullable SymbolicExpression evaluateSuperCall(@NotNull SymbolicExpressionProvider provider,
                                                        @NotNull SymbolicExecutionContext context,
                                                        @NotNull SymbolicCall superCall,
                                                        TypeInferenceInstance.@NotNull CallContext callContext) {
    // Returns null, so super calls get no result from this provider.
    return null;
  }

  @Override
  public @Nullable SymbolicExpression evaluateSymbolicCall(@NotNull SymbolicExpressionProvider provider,
                                                           @NotNull SymbolicExecutionContext context,
                                                           @NotNull SymbolicCall symbolicCall,
                                                           TypeInferenceInstance.@NotNull CallContext callContext) {
    // Constant references and calls with no receiver or a self receiver are left alone, since
    // there is no receiver type to widen.
    if (symbolicCall.isConstant()) return null;
    PsiElement element = callContext.getElement();
    Project project = provider.getProject();
    SearchScope searchScope = element.getResolveScope();
    PsiElement invocationPoint = callContext.getInvocationPoint();
    SymbolicExpression receiver = symbolicCall.getReceiver();
    if (receiver == null || provider.isSelfExpression(receiver)) return null;

    RType receiverType = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall,
                                                                       context.getComponent(TypeInferenceComponent.class),
                                                                       callContext);

    List<RType> oldTypes = new SmartList<>();
    List<RType> newTypes = new SmartList<>();
    // Each member of a union or intersection is handled on its own; members that cannot be widened
    // collect in oldTypes unchanged, and rebuilt ones collect in newTypes.
    for (RType contextType : RTypeUtil.flattenUnionAndIntersectionType(receiverType)) {
      List<RType> containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(contextType);
      // Non-generic types have nothing to widen, so they are kept as they are; each later bail-out
      // below does the same.
      if (containerTypeVariableTypes.isEmpty()) {
        oldTypes.add(contextType);
        continue;
      }

      RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyType(project, searchScope, contextType);
      if (containerSymbol == null) {
        oldTypes.add(contextType);
        continue;
      }

      // Keyed by type-variable position, so index i below finds the declared variable, and its
      // variance, for the i-th type argument.
      MultiMap<Integer, RbsContainerTypeVariableSymbol> typeVariableSymbols = containerSymbol.getTypeVariableSymbols(project, searchScope);
      if (typeVariableSymbols.isEmpty()) {
        oldTypes.add(contextType);
        continue;
      }

      // Only the first method whose name equals the call name is used, even if several containers
      // in the hierarchy declare one.
      RbsMethodSymbol methodSymbol = containerSymbol.allChildren(project, searchScope)
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(child -> child.getName().equals(symbolicCall.getName()))
        .findFirst()
        .orElse(null);
      if (methodSymbol == null) {
        oldTypes.add(contextType);
        continue;
      }

      // The binding is looked up for the container that declares the method; if there is no entry,
      // UNTYPED is used instead.
      Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol
        .getTypeVariableBinding(project, searchScope)
        .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);


      // A copy is used so that giving the receiver its stripped type for matching does not change
      // the real context.
      SymbolicExecutionContext strippedContext = context.copy();
      strippedContext.getComponent(TypeInferenceComponent.class)
        .updateSymbolicExpressionType(receiver, stripTypeArguments(contextType));

      RbsMethodTypeSignature matchingMethodTypeSignature = methodSymbol
        .getMethodTypeSignatures(project, searchScope)
        .stream()
        .map(signature -> signature.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
        .collect(matchingSignatures(project, strippedContext, symbolicCall, callContext, invocationPoint))
        .findFirst()
        .orElse(null);
      if (matchingMethodTypeSignature == null) {
        oldTypes.add(contextType);
        continue;
      }

      // Positional list of the container type-variable types that the matched signature implies
      // for this call's arguments.
      List<RType> typeArguments = ContainerUtil.map(
        RbsRubyTypeVariableExtractor.extractContainerTypeVariableTypes(context, symbolicCall, matchingMethodTypeSignature),
        item -> item.getType());

      List<RType> newTypeArguments = new ArrayList<>();

      // Iterating to the longer list keeps every position. For example, with 2 existing arguments
      // and 1 extracted, position 1 merges the original with the empty type, and the empty type is
      // dropped again in union.
      int maxTypeArguments = Math.max(containerTypeVariableTypes.size(), typeArguments.size());
      for (int i = 0; i < maxTypeArguments; i++) {
        // Positions with no declared variable default to INVARIANT, which just adds the new type
        // to the union.
        RbsVariance variance = getFirstItem(map(typeVariableSymbols.get(i), RbsContainerTypeVariableSymbol::getVariance),
                                            RbsVariance.INVARIANT);

        RType originalType = getOrElse(containerTypeVariableTypes, i, REmptyType.INSTANCE);
        RType newType = getOrElse(typeArguments, i, REmptyType.INSTANCE);
        // With no original argument at this position, the new type is taken as is, with no
        // variance merge.
        if (originalType != REmptyType.INSTANCE) {
          newTypeArguments.add(union(variance, RTypeUtil.flattenUnionAndIntersectionType(originalType), newType));
        }
        else {
          newTypeArguments.add(newType);
        }
      }

      // If merging changed nothing, the original type is kept, so no equal duplicate is built.
      if (newTypeArguments.equals(containerTypeVariableTypes)) {
        oldTypes.add(contextType);
        continue;
      }

      // The widened type is rebuilt from the container's fully qualified name and the merged
      // arguments.
      newTypes.add(RTypeFactory.createTypeByFQN(project, containerSymbol.getFqn().join(), newTypeArguments, invocationPoint));
    }

    // The context is updated only when at least one member was widened.
    if (!newTypes.isEmpty()) {
      updateSymbolicExpression(context, receiver, RTypeUtil.union(concat(oldTypes, newTypes)));
    }
    // Always null; the result of this method is the context update above.
    return null;
  }

  @Override
  public @Nullable SymbolicExpression evaluateYieldCall(@NotNull SymbolicExpressionProvider provider,
                                                        @NotNull SymbolicExecutionContext context,
                                                        @NotNull SymbolicCall yieldCall,
                                                        TypeInferenceInstance.@NotNull CallContext callContext) {
    // Returns null, so yield calls get no result from this provider.
    return null;
  }

  // Merges a type into the given types; for co- and contravariant parameters, subtype-related types are collapsed.
  private static @NotNull RType union(@NotNull RbsVariance variance, @NotNull List<RType> types, @NotNull RType type) {
    // Works on a copy, so the caller's list of flattened original types is not modified.
    List<RType> result = new ArrayList<>(types);
    boolean isAddType = true;
    switch (variance) {
      // Covariant: for example, with types [Integer] and type Numeric, where Integer is a subtype
      // of Numeric, Integer is replaced by Numeric and Numeric is appended. Deduplication then
      // leaves Numeric alone. If type is a subtype of an existing entry, it is not added.
      case COVARIANT -> {
        for (int i = 0; i < types.size(); i++) {
          RType candidate = types.get(i);
          if (!candidate.equals(type)) {
            if (isSubtype(candidate, type) == ThreeState.YES) {
              result.set(i, type);
            }
            else if (isSubtype(type, candidate) == ThreeState.YES) {
              isAddType = false;
            }
          }
        }
      }
      // Contravariant mirrors the covariant case: a subtype of type already present stops the add,
      // and a supertype of type is replaced by type.
      case CONTRAVARIANT -> {
        for (int i = 0; i < types.size(); i++) {
          RType candidate = types.get(i);
          if (!candidate.equals(type)) {
            if (isSubtype(candidate, type) == ThreeState.YES) {
              isAddType = false;
            }
            else if (isSubtype(type, candidate) == ThreeState.YES) {
              result.set(i, type);
            }
          }
        }
      }
    }

    // With INVARIANT, neither branch runs, so type is simply appended and the result becomes a
    // union of all entries.
    if (isAddType) {
      result.add(type);
    }
    removeDuplicates(result);
    // After deduplication at most one empty type remains, so a single remove clears it.
    result.remove(REmptyType.INSTANCE);
    // Two or more entries give a union, one gives that type, and none gives the empty type.
    return result.size() > 1 ? RUnionTypeImpl.create(result) : getFirstItem(result, REmptyType.INSTANCE);
  }

  private static void updateSymbolicExpression(@NotNull SymbolicExecutionContext context,
                                                @NotNull SymbolicExpression expression,
                                                @NotNull RType type) {
    // Writes into the context's type inference component; this is the only place that changes the
    // caller's context.
    context.withComponent(TypeInferenceComponent.class, component -> component.updateSymbolicExpressionType(expression, type));
  }

  private static @NotNull RType stripTypeArguments(@NotNull RType type) {
    // Delegating wrappers are peeled until the underlying type is reached.
    while (type instanceof RDelegatedType delegate) {
      type = delegate.getOriginalType();
    }

    if (type instanceof RSymbolType symbolType) {
      // A symbol type is rebuilt from its symbol alone, so the receiver is matched without its
      // current type arguments; other types are returned unchanged.
      return RTypeFactory.createTypeBySymbol(symbolType.getSymbol());
    }
    return type;
  }
}
