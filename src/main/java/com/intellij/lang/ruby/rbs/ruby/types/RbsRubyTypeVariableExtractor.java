/*
 * Infers the Ruby types bound to RBS type variables of a method signature. It matches each call
 * argument's type against the signature's parameter type signatures and, when a block is given,
 * matches the block's return type against the block signature. The argument types come either from
 * PSI or from a symbolic-execution context. Matching is structural: a visitor walks a signature
 * node alongside a concrete type and descends into type arguments, tuple elements, singleton and
 * optional types. Wherever it meets a variable reference of the requested kind, it records the
 * current type under that variable's position. Per-argument results go into a MultiMap keyed by
 * position, and collectTypesToList unions the candidates at each position into a list indexed by
 * position.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.types.RbsRubyInterfaceType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsOptionalTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsRecursiveTypeSignatureVisitor;
import com.intellij.ruby.rbs.common.psi.data.RbsSingletonTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTupleTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignatureVisitor;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeVariableReferenceSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RUnionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RHashType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class RbsRubyTypeVariableExtractor {

  private RbsRubyTypeVariableExtractor() {
  }

  public static @NotNull List<@NotNull RTypeWithNilability> extractContainerTypeVariableTypes(
    final @NotNull SymbolicExecutionContext context,
    final @NotNull SymbolicCall symbolicCall,
    final @NotNull RbsProcTypeSignature signature
  ) {
    // No call context is passed, so a block's return type never contributes to container variable
    // bindings here.
    return extractTypeVariableTypes(context,
                                    symbolicCall,
                                    signature,
                                    RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE);
  }

  public static @NotNull List<@NotNull RTypeWithNilability> extractMethodTypeVariableTypes(
    final @NotNull RPossibleCall call,
    final @NotNull RbsProcTypeSignature signature
  ) {
    // Works from PSI arguments alone and has no block handling, so variables that appear only in
    // the block signature stay unbound.
    return extractTypeVariableTypes(call, signature, RbsTypeVariableReferenceSignature.ReferenceType.METHOD_VARIABLE);
  }

  public static @NotNull List<@NotNull RTypeWithNilability> extractMethodTypeVariableTypes(
    final @NotNull SymbolicExecutionContext context,
    final @NotNull SymbolicCall symbolicCall,
    final @NotNull RbsProcTypeSignature signature
  ) {
    return extractTypeVariableTypes(context,
                                    symbolicCall,
                                    signature,
                                    RbsTypeVariableReferenceSignature.ReferenceType.METHOD_VARIABLE);
  }

  public static @NotNull List<@NotNull RTypeWithNilability> extractMethodTypeVariableTypes(
    final @NotNull SymbolicExecutionContext context,
    final @NotNull SymbolicCall symbolicCall,
    final TypeInferenceInstance.@Nullable CallContext callContext,
    final @NotNull List<@NotNull RTypeWithNilability> containerTypeVariableTypes,
    final @NotNull RbsProcTypeSignature signature
  ) {
    // Of the public entry points, only this one can infer from a block: callContext supplies the
    // block, and containerTypeVariableTypes supplies already-known class-level bindings used when
    // converting the block's parameter signature.
    return extractTypeVariableTypes(context,
                                    symbolicCall,
                                    callContext,
                                    containerTypeVariableTypes,
                                    signature,
                                    RbsTypeVariableReferenceSignature.ReferenceType.METHOD_VARIABLE);
  }

  public static @NotNull List<@NotNull RType> getTypeArguments(final @NotNull RType type) {
    // Wraps the type with default nilability, delegates, then drops the nilability again.
    return ContainerUtil.map(getTypeArguments(new RTypeWithNilability(type)), RTypeWithNilability::getType);
  }

  /**
   * Derives positional type arguments from a concrete type, e.g. a Hash of Symbol to Integer
   * yields [Symbol, Integer] and an Array of String yields [String]. Interface types return their
   * own arguments with nilability kept; any other kind of type uses the type arguments of its
   * symbol type, or yields an empty list if it has none.
   */
  public static @NotNull List<@NotNull RTypeWithNilability> getTypeArguments(final @NotNull RTypeWithNilability typeWithNilability) {
    final var type = typeWithNilability.getType();
    if (type instanceof RbsRubyInterfaceType) {
      return ((RbsRubyInterfaceType)type).getTypeArguments();
    }
    final var arguments = new ArrayList<RType>();
    if (type instanceof RHashType hashType) {
      // Hash is tested before the general collection case, so a hash gets key and value rather
      // than a single each-type.
      arguments.addAll(List.of(hashType.getKeyType(), hashType.getValueType()));
    }
    else if (type instanceof RCollectionType collectionType) {
      arguments.add(collectionType.getEachType());
    }
    else {
      final var symbolType = RTypeUtil.extractSymbolType(type);
      if (symbolType != null) {
        // Only the second element of each pair, the bound type, is kept; the pair order gives the
        // positions.
        arguments.addAll(ContainerUtil.map(symbolType.getTypeArguments(), Pair::getSecond));
      }
    }
    return ContainerUtil.map(arguments, RTypeWithNilability::new);
  }

  private static @NotNull List<@NotNull RTypeWithNilability> extractTypeVariableTypes(
    final @NotNull RPossibleCall call,
    final @NotNull RbsProcTypeSignature signature,
    final @NotNull RbsTypeVariableReferenceSignature.ReferenceType referenceType
  ) {
    // Index arguments count as call arguments here, so `x[k]` can bind variables from k.
    final var arguments = RubyPsiUtil.getCallArgumentsIncludingIndexes(call);
    final var typeVariableTypes = new MultiMap<Integer, RTypeWithNilability>();
    for (final var argument : arguments) {
      // An argument is skipped when no parameter matches it or when its parameter mentions no
      // variable of the requested kind, which avoids a useless signature walk.
      final var parameterTypeSignature = RbsRubyTypeUtil.findMatchingParameterTypeSignature(signature, arguments, argument);
      if (parameterTypeSignature != null && hasTypeVariableReferences(parameterTypeSignature, referenceType)) {
        typeVariableTypes.putAllValues(extractTypeVariableTypes(RTypeWithNilability.fromPsiElement(argument),
                                                                parameterTypeSignature,
                                                                referenceType));
      }
    }
    return collectTypesToList(typeVariableTypes);
  }

  private static @NotNull List<@NotNull RTypeWithNilability> extractTypeVariableTypes(
    final @NotNull SymbolicExecutionContext context,
    final @NotNull SymbolicCall symbolicCall,
    final @NotNull RbsProcTypeSignature signature,
    final @NotNull RbsTypeVariableReferenceSignature.ReferenceType referenceType
  ) {
    return extractTypeVariableTypes(context,
                                    symbolicCall,
                                    null,
                                    Collections.emptyList(),
                                    signature,
                                    referenceType);
  }

  private static @NotNull List<@NotNull RTypeWithNilability> extractTypeVariableTypes(
    final @NotNull SymbolicExecutionContext context,
    final @NotNull SymbolicCall symbolicCall,
    final TypeInferenceInstance.@Nullable CallContext callContext,
    final @NotNull List<@NotNull RTypeWithNilability> containerTypeVariableTypes,
    final @NotNull RbsProcTypeSignature signature,
    final @NotNull RbsTypeVariableReferenceSignature.ReferenceType referenceType
  ) {
    final var typeInferenceComponent = context.getComponent(TypeInferenceComponent.class);
    final var nilAnalysisComponent = context.getComponent(NilAnalysisComponent.class);
    final var argumentInfos = symbolicCall.getArguments();
    final var typeVariableTypes = new MultiMap<Integer, RTypeWithNilability>();
    for (final var argumentInfo : argumentInfos) {
      final var parameterTypeSignature = RbsRubyTypeUtil.findMatchingParameterTypeSignature(signature, argumentInfos, argumentInfo);
      if (parameterTypeSignature != null && hasTypeVariableReferences(parameterTypeSignature, referenceType)) {
        final var expression = argumentInfo.getExpression();
        final var argumentType = expression.getType(typeInferenceComponent);
        // Without a nil analysis component, nilability is UNSURE rather than guessed.
        final var canBeNil = nilAnalysisComponent != null ? nilAnalysisComponent.getCanBeNil(expression) : ThreeState.UNSURE;
        typeVariableTypes.putAllValues(extractTypeVariableTypes(new RTypeWithNilability(argumentType, canBeNil),
                                                                parameterTypeSignature,
                                                                referenceType));
      }
    }
    final var blockTypeSignature = signature.getBlockTypeSignature();
    // All four conditions are needed: a block at the call site, a block in the signature, a call
    // context to read it from, and a variable of this kind inside the block signature.
    if (symbolicCall.isBlockGiven() && blockTypeSignature != null && callContext != null &&
        hasTypeVariableReferences(blockTypeSignature, referenceType)) {
      // Arguments are processed first so their bindings can feed the block's parameter conversion.
      // For container variables, the argument-derived bindings are the container list and there
      // are no local ones. For method variables, the given container list is used and the
      // argument-derived bindings act as the local list.
      final var returnType =
        referenceType == RbsTypeVariableReferenceSignature.ReferenceType.CONTAINER_VARIABLE
        ? getBlockReturnType(callContext,
                             collectTypesToList(typeVariableTypes),
                             ContainerUtil.emptyList(),
                             blockTypeSignature)
        : getBlockReturnType(callContext,
                             containerTypeVariableTypes,
                             collectTypesToList(typeVariableTypes),
                             blockTypeSignature);
      if (returnType != null) {
        // The inferred block result is matched against the block signature's return type, adding
        // to the bindings already taken from arguments.
        typeVariableTypes.putAllValues(extractTypeVariableTypes(returnType,
                                                                blockTypeSignature.getReturnTypeSignature(),
                                                                referenceType));
      }
    }
    return collectTypesToList(typeVariableTypes);
  }

  private static @Nullable RTypeWithNilability getBlockReturnType(
    final TypeInferenceInstance.@NotNull CallContext callContext,
    final @NotNull List<@NotNull RTypeWithNilability> containerTypeVariableTypes,
    final @NotNull List<@NotNull RTypeWithNilability> localTypeVariableTypes,
    final @NotNull RbsProcTypeSignature blockTypeSignature
  ) {
    // A literal block's type is that of its body; only when there is none does the symbol-to-proc
    // path below run.
    final var block = callContext.getCurrentCodeBlock();
    if (block != null) {
      return new RTypeWithNilability(block.getCompoundStatement().getType());
    }
    // The block's positional parameter type is taken as the receiver of the symbol's method, e.g.
    // the element type for `map(&:to_s)`.
    final var receiverTypeSignature =
      ObjectUtils.doIfNotNull(blockTypeSignature.findParameter(RbsProcTypeSignature.ParameterType.POSITIONAL_TYPES),
                              RbsProcTypeSignature.Parameter::getTypeSignature);
    if (receiverTypeSignature == null) {
      return null;
    }
    final var element = callContext.getElement();
    // Without a `&:name` argument there is no method to look up, so no return type is inferred.
    final var procName = getProcName(element);
    if (procName == null) {
      return null;
    }
    final var project = element.getProject();
    final var searchScope = element.getResolveScope();
    final var invocationPoint = callContext.getInvocationPoint();
    // Converts the receiver signature with the bindings known so far substituted in; a null result
    // ends the inference.
    final var procReceiverType = RbsRubyTypeConverter.convert(project,
                                                              searchScope,
                                                              null,
                                                              containerTypeVariableTypes,
                                                              localTypeVariableTypes,
                                                              receiverTypeSignature,
                                                              invocationPoint);
    return procReceiverType != null ? extractProcReturnType(project, searchScope, procReceiverType, procName, invocationPoint) : null;
  }

  private static @Nullable RTypeWithNilability extractProcReturnType(
    final @NotNull Project project,
    final @NotNull SearchScope searchScope,
    final @NotNull RTypeWithNilability procReceiverType,
    final @NotNull String procName,
    final @Nullable PsiElement invocationPoint
  ) {
    // Starts empty and accumulates a union over every receiver member that yields a result.
    var typeWithNilability = RTypeWithNilability.EMPTY;
    // A receiver of Integer | String is split so each member's method is resolved on its own, and
    // the return types are unioned.
    for (final var receiverType : RTypeUtil.flattenUnionAndIntersectionType(procReceiverType.getType())) {
      // The receiver's own type arguments serve as container bindings when converting that
      // member's return signature.
      final var containerTypeVariableTypes = getTypeArguments(new RTypeWithNilability(receiverType));
      final var containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyType(project, searchScope, receiverType);
      if (containerSymbol == null) {
        continue;
      }
      // Only the first child method symbol with the exact name is used; members whose container or
      // method cannot be found are skipped.
      final var methodSymbol = containerSymbol
        .allChildren(project, searchScope)
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(child -> child.getName().equals(procName))
        .findFirst()
        .orElse(null);
      if (methodSymbol == null) {
        continue;
      }
      // Uses the binding for the container that declares the method, which may differ from the
      // receiver's container, e.g. an included module; an absent binding falls back to UNTYPED.
      final var binding = containerSymbol
        .getTypeVariableBinding(project, searchScope)
        .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
      // Each overload is bound and resolved, then its return signature is converted against this
      // receiver; overloads that fail to convert are dropped and the rest are unioned.
      final var returnType = methodSymbol.getMethodTypeSignatures(project, searchScope).stream()
        .map(typeSignature -> typeSignature.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
        .map(signature -> RbsRubyTypeConverter.convert(project,
                                                       searchScope,
                                                       receiverType,
                                                       containerTypeVariableTypes,
                                                       ContainerUtil.emptyList(),
                                                       signature.getReturnTypeSignature(),
                                                       invocationPoint))
        .filter(Objects::nonNull)
        .reduce(RTypeWithNilability.EMPTY, RTypeWithNilability::union);
      typeWithNilability = typeWithNilability.union(returnType);
    }
    // EMPTY means nothing resolved, reported as null so the caller adds no bindings.
    return typeWithNilability.isEmpty() ? null : typeWithNilability;
  }

  private static @NotNull MultiMap<Integer, RTypeWithNilability> extractTypeVariableTypes(
    final @NotNull RTypeWithNilability type,
    final @NotNull RbsTypeSignature typeSignature,
    final @NotNull RbsTypeVariableReferenceSignature.ReferenceType referenceType
  ) {
    // A union type is split so each member is matched on its own with the union's nilability, and
    // the results of all members are merged. This differs from a union signature, where the first
    // member to bind a variable wins.
    if (type.getType() instanceof RUnionType) {
      final var typeVariableTypes = new MultiMap<Integer, RTypeWithNilability>();
      for (final var subtype : ((RUnionType)type.getType()).getTypes()) {
        typeVariableTypes.putAllValues(extractTypeVariableTypes(new RTypeWithNilability(subtype, type.getCanBeNil()),
                                                                typeSignature,
                                                                referenceType));
      }
      return typeVariableTypes;
    }
    // A fresh visitor per signature node holds its own result map, which is returned to the caller
    // for merging.
    final var visitor = new MyVisitor(type, referenceType);
    typeSignature.accept(visitor);
    return visitor.myTypeVariableTypes;
  }

  private static @NotNull List<@NotNull RTypeWithNilability> collectTypesToList(
    final @NotNull MultiMap<Integer, RTypeWithNilability> typeVariableTypes
  ) {
    // Builds a list from position 0 up to the largest key, with missing positions left EMPTY. For
    // keys {0, 2} holding {A} and {B, C}, the result is [A, EMPTY, B|C]; an empty map gives an
    // empty list.
    return IntStream.range(0, typeVariableTypes.keySet().stream().max(Comparator.naturalOrder()).map(it -> it + 1).orElse(0))
      .mapToObj(i -> typeVariableTypes.get(i).stream().reduce(RTypeWithNilability.EMPTY, RTypeWithNilability::union))
      .toList();
  }

  private static @Nullable String getProcName(final @NotNull PsiElement callContextElement) {
    // Only a call element can supply a proc name; any other element yields null.
    final List<RPsiElement> callArguments =
      ObjectUtils.doIfCast(callContextElement, RPossibleCall.class, RPossibleCall::getArguments);
    if (callArguments == null) {return null;}
    final var argumentToBlock = ContainerUtil.findInstance(callArguments, RArgumentToBlock.class);
    // Only a literal symbol block argument such as `&:to_s` gives a name; other block arguments
    // yield null.
    return argumentToBlock != null ? ObjectUtils.doIfCast(argumentToBlock.getArgument(), RSymbol.class, RSymbol::getValue) : null;
  }

  private static boolean hasTypeVariableReferences(
    final @NotNull RbsTypeSignature signature,
    final @NotNull RbsTypeVariableReferenceSignature.ReferenceType referenceType
  ) {
    // The AtomicBoolean serves as a mutable flag that the anonymous visitor can set.
    final var typeVariableReferenceFound = new AtomicBoolean();
    signature.accept(new RbsRecursiveTypeSignatureVisitor() {
      @Override
      public void visitTypeVariableReferenceSignature(final @NotNull RbsTypeVariableReferenceSignature signature) {
        // compareAndSet from false means the flag, once true, stays true, so the result is an OR
        // over every reference found in the recursive walk.
        typeVariableReferenceFound.compareAndSet(false, signature.getReferenceType() == referenceType);
      }
    });
    return typeVariableReferenceFound.get();
  }

  /**
   * Matches one concrete type against one signature node; nested nodes are handled by recursive
   * calls that create new visitors.
   */
  private static final class MyVisitor implements RbsTypeSignatureVisitor {

    private final @NotNull RTypeWithNilability myType;
    private final RbsTypeVariableReferenceSignature.@NotNull ReferenceType myReferenceType;
    private final @NotNull MultiMap<Integer, RTypeWithNilability> myTypeVariableTypes = new MultiMap<>();

    private MyVisitor(final @NotNull RTypeWithNilability type,
                      final RbsTypeVariableReferenceSignature.@NotNull ReferenceType referenceType) {
      myType = type;
      myReferenceType = referenceType;
    }

    @Override
    public void visitOptionalTypeSignature(final @NotNull RbsOptionalTypeSignature signature) {
      // For `T?` the inner signature gets the type marked as not nil, since the optional wrapper
      // itself covers nil.
      final var newType = new RTypeWithNilability(myType.getType(), false);
      myTypeVariableTypes.putAllValues(extractTypeVariableTypes(newType, signature.getTypeSignature(), myReferenceType));
    }

    @Override
    public void visitQualifiedNameTypeSignature(final @NotNull RbsQualifiedNameTypeSignature signature) {
      final var typeArgumentSignatures = signature.getTypeArgumentSignatures();
      final var typeArguments = getTypeArguments(myType);
      // Pairs the signature's type arguments with the type's in order, so `Hash[K, V]` against a
      // Hash of Symbol to Integer binds K to Symbol and V to Integer.
      for (final var pair : ContainerUtil.zip(typeArgumentSignatures, typeArguments)) {
        myTypeVariableTypes.putAllValues(extractTypeVariableTypes(pair.getSecond(), pair.getFirst(), myReferenceType));
      }
    }

    @Override
    public void visitSingletonTypeSignature(final @NotNull RbsSingletonTypeSignature signature) {
      // Applies only when the type is a class object: `singleton(T)` given the String class binds
      // T by matching the String instance type, marked not nil.
      if (!(RTypeUtilCore.getBirthTypeSymbol(myType.getType()) instanceof final SingletonClassSymbol symbol)) return;
      myTypeVariableTypes.putAllValues(
        extractTypeVariableTypes(new RTypeWithNilability(RTypeFactory.createTypeBySymbol(symbol.getOriginSymbol()), false),
                                 signature.getTypeSignature(),
                                 myReferenceType)
      );
    }

    @Override
    public void visitTupleTypeSignature(final @NotNull RbsTupleTypeSignature signature) {
      final var type = myType.getType();
      // Only arrays carrying per-element types can match a tuple; anything else contributes
      // nothing.
      if (!(type instanceof RCollectionType) || !RTypeUtilCore.isArrayType(type)) return;
      final var typeSignatures = signature.getTypeSignatures();
      final var typeArguments = ((RCollectionType)type).getElementTypes();
      for (final var pair : ContainerUtil.zip(typeSignatures, typeArguments)) {
        // Element types are wrapped with default nilability, so the outer type's nilability is not
        // carried into elements.
        myTypeVariableTypes.putAllValues(extractTypeVariableTypes(new RTypeWithNilability(pair.getSecond()),
                                                                  pair.getFirst(),
                                                                  myReferenceType));
      }
    }

    @Override
    public void visitTypeVariableReferenceSignature(final @NotNull RbsTypeVariableReferenceSignature signature) {
      if (signature.getReferenceType() == myReferenceType) {
        // Several types may be recorded at one position; they are unioned later by
        // collectTypesToList.
        myTypeVariableTypes.putValue(signature.getPosition(), myType);
      }
    }

    @Override
    public void visitUnionTypeSignature(final @NotNull RbsUnionTypeSignature signature) {
      final var typeVariableTypes = new MultiMap<Integer, RTypeWithNilability>();
      // each type variable takes its types from the first union member that binds it
      signature.getTypeSignatures().forEach(it -> {
        // Results are merged per variable, not per member. For `T | Array[T]` with an argument
        // typed Array of Integer, the first member binds T to the array type itself, and the
        // Integer found through the second member is ignored.
        var map = extractTypeVariableTypes(myType, it, myReferenceType);
        map.toHashMap().forEach((key, values) -> {
          if (!typeVariableTypes.containsKey(key)) {
            typeVariableTypes.putValues(key, values);
          }
        });
      });
      myTypeVariableTypes.putAllValues(typeVariableTypes);
    }
  }
}
