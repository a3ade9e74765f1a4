/*
 * Supplies types from RBS signatures to Ruby symbolic execution for block parameters, constants,
 * fields, global variables, ordinary calls, constructor calls, super calls, yield expressions and
 * method parameters. Most evaluators follow the same path: find the RBS container symbol for a
 * receiver type or enclosing method, pick a method symbol by name, apply the container's
 * type-variable binding and an RbsTypeSignatureResolver to each overload, keep the first overload
 * that matches the call, and convert one part of it into an RType through RbsRubyTypeConverter.
 * The result is written into the SymbolicExecutionContext's TypeInferenceComponent and, in the
 * nilability overloads, its NilAnalysisComponent through updateSymbolicExpression. Each evaluator
 * returns null as soon as a lookup fails.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute.TypeAttribute;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Has no fields, so everything an evaluator learns is written into the SymbolicExecutionContext or
 * local memory passed to it, or returned as a symbolic expression.
 */
final class RbsRubySymbolicTypeInferenceProvider implements SymbolicTypeInferenceProvider {

  /**
   * Returns one expression per entry of argumentInfos, in the same order, typed from the block
   * signature of the first matching RBS overload of the called method. Returns null when there is
   * no container, method, matching overload or block signature, so no block parameter gets a typed
   * expression from here in those cases.
   */
  @Override
  public @Nullable List<SymbolicExpression> evaluateBlockParameters(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicCall methodCall,
    @NotNull TypeInferenceInstance.CallContext callContext,
    @NotNull List<ArgumentInfo> argumentInfos) {

    PsiElement element = callContext.getElement();
    Project project = provider.getProject();
    // The resolve scope of the call element bounds every RBS symbol and signature lookup in this
    // method.
    SearchScope searchScope = element.getResolveScope();
    PsiElement invocationPoint = callContext.getInvocationPoint();

    // The receiver type is the context for conversion, and its type arguments fill in the
    // container's type variables when block parameter types are converted.
    RType contextType = SymbolicTypeInferenceProvider.getReceiverType(
      methodCall,
      context.getComponent(TypeInferenceComponent.class),
      callContext
    );

    List<RTypeWithNilability> containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(
      new RTypeWithNilability(contextType)
    );

    RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyType(
      project,
      searchScope,
      contextType
    );

    if (containerSymbol == null) return null;

    // Only the first method symbol with the called name is used, and any later symbol with the
    // same name is ignored.
    RbsMethodSymbol methodSymbol = containerSymbol
      .allChildren(project, searchScope)
      .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
      .filter(child -> child.getName().equals(methodCall.getName()))
      .findFirst()
      .orElse(null);

    if (methodSymbol == null) return null;

    // Looks up the binding for the container that declares the method; when the receiver's
    // container has no entry for it, the UNTYPED binding is used instead.
    Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
      .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);

    // Each overload is bound first and then resolved, and the matchingSignatures collector filters
    // them against the call's arguments; the first overload that survives is used.
    RbsMethodTypeSignature matchingMethodTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
      .stream()
      .map(typeSignature -> typeSignature
        .apply(binding)
        .apply(new RbsTypeSignatureResolver(project, searchScope)))
      .collect(RbsRubyTypeUtil.matchingSignatures(project, context, methodCall, callContext, invocationPoint))
      .findFirst()
      .orElse(null);

    if (matchingMethodTypeSignature == null) return null;

    RbsProcTypeSignature matchingBlockTypeSignature = matchingMethodTypeSignature.getBlockTypeSignature();

    if (matchingBlockTypeSignature == null) return null;

    // Block parameters for which findMatchingParameterTypeSignature finds nothing are left out of
    // this map, so its size counts the matched parameters.
    Map<ArgumentInfo, RbsTypeSignature> parameterTypeSignatures = new HashMap<>();

    for (ArgumentInfo argumentInfo : argumentInfos) {
      RbsTypeSignature typeSignature = RbsRubyTypeUtil.findMatchingParameterTypeSignature(
        matchingBlockTypeSignature, argumentInfos,
        argumentInfo
      );

      if (typeSignature != null) {
        parameterTypeSignatures.put(argumentInfo, typeSignature);
      }
    }

    // Method-level type variables are inferred from the call against the chosen overload before
    // any block parameter is converted.
    List<RTypeWithNilability> methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(
      context,
      methodCall,
      matchingMethodTypeSignature
    );

    // If a block has a single array argument, and it doesn't match an argument that has array type,
    // e.g. `[1,2,3].each_slice(3) do |a, b, c| ...`,
    // then treat such argument as a multiple splat argument instead,
    // e.g. `[[1, 2, 3], [4, 5, 6]].each do |a, b, c| ...`
    if (parameterTypeSignatures.size() == 1 && argumentInfos.size() > 1 &&
        ContainerUtil.and(argumentInfos, x -> x.getType().isPositionalOrRest())) {
      // Reached only when exactly one of two or more positional-or-rest parameters matched a
      // signature, so the map holds that single signature.
      RbsTypeSignature typeSignature = ContainerUtil.getOnlyItem(parameterTypeSignatures.values());

      // A null conversion gives a null loneType, which fails the instanceof test below and drops
      // through to the per-parameter path.
      RType loneType = ObjectUtils.doIfNotNull(RbsRubyTypeConverter
        .convert(project,
          searchScope,
          contextType,
          containerTypeVariableTypes,
          methodTypeVariableTypes,
          typeSignature,
          invocationPoint
        ), RTypeWithNilability::getType);
      // Only array collections are spread over the parameters; any other type falls through to the
      // per-parameter path.
      if (loneType instanceof RCollectionType && RTypeUtilCore.isArrayType(loneType)) {
        List<RType> elementTypes = ((RCollectionType)loneType).getElementTypes();

        // Either for each argument find corresponding element in elements types or use single element type
        List<SymbolicExpression> expressions = new ArrayList<>();

        for (int i = 0; i < argumentInfos.size(); i++) {
          // A single element type is reused for every parameter, so elements of one type with |a,
          // b, c| give each parameter that type. Otherwise types are taken by position: element
          // types [Integer, String] with |a, b, c| give Integer, String and null.
          RType type = elementTypes.size() == 1 ? elementTypes.get(0) : ContainerUtil.getOrElse(elementTypes, i, null);
          // Unlike the general path below, spread parameters start as fresh variables instead of
          // entry-point reads.
          SymbolicExpression expression = provider.createSymbolicVariable();

          // A parameter of ARRAY kind becomes an array of the positional type, using the empty
          // type when none exists, and is recorded as not nil.
          if (argumentInfos.get(i).getType() == ArgumentInfo.Type.ARRAY) {
            type = RTypeFactory.createArrayType(project, type != null ? type : REmptyType.INSTANCE);

            expression = updateSymbolicExpression(context, expression, type, false);
          }
          else {
            // Other parameters get only a type update with nilability left as it was, and a
            // position with no element type keeps the bare variable.
            expression = type != null ? updateSymbolicExpression(context, expression, type) : expression;
          }

          expressions.add(expression);
        }

        return expressions;
      }
    }

    // General path: every parameter gets an expression, and those without a matched signature are
    // converted from the UNTYPED keyword signature.
    List<SymbolicExpression> expressions = new ArrayList<>();

    for (ArgumentInfo argumentInfo : argumentInfos) {
      RbsTypeSignature typeSignature = parameterTypeSignatures.getOrDefault(argumentInfo, RbsKeywordTypeSignature.UNTYPED);

      RTypeWithNilability type = RbsRubyTypeConverter.convert(project,
        searchScope,
        contextType,
        containerTypeVariableTypes,
        methodTypeVariableTypes,
        typeSignature,
        invocationPoint
      );

      // Starts from the value bound to the parameter name at the entry point, so the inferred type
      // is attached to what the block body reads.
      SymbolicExpression expression = provider.readAtEntryPoint(argumentInfo.getName());

      // TODO: update nilability only when relying on inferred block types?
      expressions.add(type != null ? updateSymbolicExpression(context, expression, type.getType(), type.getCanBeNil()) : expression);
    }

    return expressions;
  }

  /**
   * Types a constant declaration from its RBS signature, but only when nothing has typed its
   * expression yet.
   */
  @Override
  public @Nullable SymbolicExpression evaluateConstant(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull RConstant constant,
    @NotNull PsiElement invocationPoint) {

    // References to a constant, as opposed to declarations, are not handled and give null.
    if (!constant.isDeclaration()) return null;

    SymbolicExpression expression = provider.getSymbolicExpression(constant, context);

    // A non-empty inferred type or an existing TypeAttribute both mean the expression is already
    // typed, and null leaves that type in place.
    if (RTypeUtilCore.isNotEmpty(expression.getType(context.getComponent(TypeInferenceComponent.class)))) {
      return null;
    }

    if (expression.getAttributeValue(TypeAttribute.INSTANCE) != null) {
      return null;
    }

    Project project = constant.getProject();
    SearchScope searchScope = constant.getResolveScope();

    // The first lambda argument of the found signature is ignored. Conversion has no context type,
    // and the result is written into a new variable rather than the constant's own expression.
    return RbsRubyTypeSignatureUtil
      .findConstantTypeSignature(project, searchScope, constant)
      .map((__, typeSignature) -> RbsRubyTypeConverter.convert(project, searchScope, typeSignature, invocationPoint))
      .map(type -> updateSymbolicExpression(context, provider.createSymbolicVariable(), type))
      .orElse(null);
  }

  /**
   * Types an instance or class field from its RBS variable signature, with the same two
   * already-typed guards as constants.
   */
  @Override
  public @Nullable SymbolicExpression evaluateField(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull RField field,
    @NotNull PsiElement invocationPoint) {

    SymbolicExpression expression = provider.getSymbolicExpression(field, context);

    if (RTypeUtilCore.isNotEmpty(expression.getType(context.getComponent(TypeInferenceComponent.class)))) {
      return null;
    }

    if (expression.getAttributeValue(TypeAttribute.INSTANCE) != null) {
      return null;
    }

    Project project = field.getProject();
    SearchScope searchScope = field.getResolveScope();

    return RbsRubyTypeSignatureUtil
      .findVariableTypeSignature(project, searchScope, field)
      .map((__, typeSignature) -> {
        // The type of self at the field is the conversion context, so self-relative types in the
        // signature resolve against the enclosing class.
        RType contextType = RTypeUtil.getTypeForSelf(field);

        return RbsRubyTypeConverter.convert(project, searchScope, contextType, typeSignature, invocationPoint);
      })
      .map(type -> updateSymbolicExpression(context, expression, type))
      .orElse(null);
  }

  /**
   * Works like evaluateField, except that conversion has no context type and the project comes
   * from the provider.
   */
  @Override
  public @Nullable SymbolicExpression evaluateGlobalVariable(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull RGlobalVariable globalVariable,
    @NotNull PsiElement invocationPoint) {

    SymbolicExpression expression = provider.getSymbolicExpression(globalVariable, context);

    if (RTypeUtilCore.isNotEmpty(expression.getType(context.getComponent(TypeInferenceComponent.class)))) {
      return null;
    }

    if (expression.getAttributeValue(TypeAttribute.INSTANCE) != null) {
      return null;
    }

    Project project = provider.getProject();
    SearchScope searchScope = globalVariable.getResolveScope();

    return RbsRubyTypeSignatureUtil
      .findGlobalVariableTypeSignature(project, searchScope, globalVariable)
      .map((__, typeSignature) -> RbsRubyTypeConverter.convert(project, searchScope, typeSignature, invocationPoint))
      .map(type -> updateSymbolicExpression(context, expression, type))
      .orElse(null);
  }

  /**
   * Infers the return type of an ordinary call by trying every member of the receiver type against
   * RBS and combining the results.
   */
  @SuppressWarnings("DuplicatedCode")
  @Override
  public @Nullable SymbolicExpression evaluateSymbolicCall(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicCall symbolicCall,
    @NotNull TypeInferenceInstance.CallContext callContext) {

    // Calls flagged as constant are not typed here.
    if (symbolicCall.isConstant()) return null;

    PsiElement element = callContext.getElement();
    Project project = provider.getProject();
    SearchScope searchScope = element.getResolveScope();
    PsiElement invocationPoint = callContext.getInvocationPoint();
    RType receiverType = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, context.getComponent(TypeInferenceComponent.class), callContext);

    List<RTypeWithNilability> typeWithNilabilities = new ArrayList<>();

    // A receiver typed as a union or intersection of A and B is looked up as A and then as B. Any
    // member without a container, method or matching overload is skipped with continue instead of
    // failing the whole call.
    for (RType contextType : RTypeUtil.flattenUnionAndIntersectionType(receiverType)) {
      // Every iteration runs index lookups, so this throws ProcessCanceledException as soon as the
      // running operation is cancelled.
      ProgressManager.checkCanceled();

      List<RTypeWithNilability> containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(
        new RTypeWithNilability(contextType)
      );

      RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyType(
        project,
        searchScope,
        contextType
      );

      if (containerSymbol == null) continue;

      RbsMethodSymbol methodSymbol = containerSymbol
        .allChildren(project, searchScope)
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(child -> child.getName().equals(symbolicCall.getName()))
        .findFirst()
        .orElse(null);

      if (methodSymbol == null) continue;

      Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
        .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);

      RbsMethodTypeSignature matchingMethodTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
        .stream()
        .map(typeSignature -> typeSignature
          .apply(binding)
          .apply(new RbsTypeSignatureResolver(project, searchScope)))
        .collect(RbsRubyTypeUtil.matchingSignatures(project, context, symbolicCall, callContext, invocationPoint))
        .findFirst()
        .orElse(null);

      if (matchingMethodTypeSignature == null) continue;

      // Unlike the block-parameter path, extraction here also receives the call context and the
      // container type arguments.
      List<RTypeWithNilability> methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(
        context,
        symbolicCall,
        callContext,
        containerTypeVariableTypes,
        matchingMethodTypeSignature
      );

      RbsTypeSignature returnTypeSignature = matchingMethodTypeSignature.getReturnTypeSignature();

      RTypeWithNilability type = RbsRubyTypeConverter.convert(project,
        searchScope,
        contextType,
        containerTypeVariableTypes,
        methodTypeVariableTypes,
        returnTypeSignature,
        invocationPoint
      );

      // Null and empty conversions are dropped so they do not contribute to the union.
      if (type == null) continue;

      if (type.isEmpty()) continue;

      typeWithNilabilities.add(type);
    }

    // With members giving Integer and String the union covers both, and their nilabilities are
    // merged pairwise by mergeCanBeNil.
    RType type = RTypeUtil.union(ContainerUtil.map(typeWithNilabilities, RTypeWithNilability::getType));
    // No converted member leaves an empty stream, and then nilability is UNSURE.
    ThreeState canBeNil = typeWithNilabilities
      .stream()
      .map(RTypeWithNilability::getCanBeNil)
      .reduce(NilAnalysisUtil::mergeCanBeNil)
      .orElse(ThreeState.UNSURE);

    RTypeWithNilability typeWithNilability = new RTypeWithNilability(type, canBeNil);

    // An empty combined type gives null, so a call with no usable RBS result stays untyped.
    return !typeWithNilability.isEmpty() ?
           updateSymbolicExpression(context, provider.createSymbolicVariable(), typeWithNilability) :
           null;
  }

  /**
   * Types a constructor call by matching the receiver's `initialize` signature and building the
   * container's type with type arguments inferred from the call.
   */
  @Override
  public @Nullable SymbolicExpression evaluateConstructorCall(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicCall symbolicCall,
    @NotNull TypeInferenceInstance.CallContext callContext) {

    PsiElement element = callContext.getElement();
    Project project = provider.getProject();
    SearchScope searchScope = element.getResolveScope();
    PsiElement invocationPoint = callContext.getInvocationPoint();
    RType receiverType = SymbolicTypeInferenceProvider.getReceiverType(symbolicCall, context.getComponent(TypeInferenceComponent.class), callContext);

    List<RType> types = new ArrayList<>();

    for (RType contextType : RTypeUtil.flattenUnionAndIntersectionType(receiverType)) {
      ProgressManager.checkCanceled();

      RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyType(
        project,
        searchScope,
        contextType
      );

      // Only singleton containers are handled; any other container, including null, skips this
      // member.
      if (!(containerSymbol instanceof RbsSingletonSymbol)) continue;

      // `initialize` is searched among the children of the original symbol behind the singleton,
      // not among the singleton's own members.
      RbsMethodSymbol methodSymbol = ((RbsSingletonSymbol)containerSymbol)
        .getOriginalSymbol()
        .allChildren(project, searchScope)
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(child -> child.getName().equals("initialize"))
        .findFirst()
        .orElse(null);

      if (methodSymbol == null) continue;

      // Unlike the other call paths, overloads are only resolved here and no type-variable binding
      // is applied.
      RbsMethodTypeSignature matchingMethodTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
        .stream()
        .map(typeSignature -> typeSignature
          .apply(new RbsTypeSignatureResolver(project, searchScope)))
        .collect(RbsRubyTypeUtil.matchingSignatures(project, context, symbolicCall, callContext, invocationPoint))
        .findFirst()
        .orElse(null);

      if (matchingMethodTypeSignature == null) continue;

      // Container type variables are inferred from the constructor arguments, and their nilability
      // is dropped because only RTypes are passed on.
      List<RType> typeArguments = ContainerUtil.map(
        RbsRubyTypeVariableExtractor.extractContainerTypeVariableTypes(
          context,
          symbolicCall,
          matchingMethodTypeSignature
        ), RTypeWithNilability::getType);

      // The type is created by the joined fully qualified name of the container symbol found for
      // the receiver, with the inferred arguments.
      RType type = RTypeFactory.createTypeByFQN(
        project,
        containerSymbol.getFqn().join(),
        typeArguments,
        invocationPoint);

      if (RTypeUtilCore.isNotEmpty(type)) {
        types.add(type);
      }
    }

    // The union of all member results is recorded as not nil.
    return !types.isEmpty() ?
           updateSymbolicExpression(context, provider.createSymbolicVariable(), RTypeUtil.union(types), false) :
           null;
  }

  /**
   * Types `super` from the RBS signature that the enclosing method overrides, in the container of
   * that method rather than of a receiver.
   */
  @Override
  public @Nullable SymbolicExpression evaluateSuperCall(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicCall superCall,
    @NotNull TypeInferenceInstance.CallContext callContext) {

    // A super call outside any method gives null.
    RMethod method = RubyPsiUtil.getContainingRMethod(callContext.getElement());

    if (method == null) return null;

    Project project = provider.getProject();
    SearchScope searchScope = method.getResolveScope();
    PsiElement invocationPoint = callContext.getInvocationPoint();

    // The type of self in the call context serves as the conversion context and supplies the
    // container type arguments.
    RType contextType = callContext.getSelf().getType(context.getComponent(TypeInferenceComponent.class));

    List<RTypeWithNilability> containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(
      new RTypeWithNilability(contextType)
    );

    RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyElement(
      project,
      searchScope,
      method
    );

    if (containerSymbol == null) return null;

    // Only children from super containers are searched, by the name of the enclosing method, so
    // the method's own signature is skipped.
    RbsMethodSymbol methodSymbol = containerSymbol
      .superChildren(project, searchScope)
      .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
      .filter(child -> child.getName().equals(method.getName()))
      .findFirst()
      .orElse(null);

    if (methodSymbol == null) return null;

    Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
      .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);

    RbsProcTypeSignature matchingMethodTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
      .stream()
      .map(typeSignature -> typeSignature
        .apply(binding)
        .apply(new RbsTypeSignatureResolver(project, searchScope)))
      .collect(RbsRubyTypeUtil.matchingSignatures(project, context, superCall, callContext, invocationPoint))
      .findFirst()
      .orElse(null);

    if (matchingMethodTypeSignature == null) return null;

    List<RTypeWithNilability> methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(
      context,
      superCall,
      matchingMethodTypeSignature
    );

    RbsTypeSignature returnTypeSignature = matchingMethodTypeSignature.getReturnTypeSignature();

    RTypeWithNilability type = RbsRubyTypeConverter.convert(project,
      searchScope,
      contextType,
      containerTypeVariableTypes,
      methodTypeVariableTypes,
      returnTypeSignature,
      invocationPoint
    );

    // A null conversion gives null; otherwise a new variable carries the return type.
    return type != null ? updateSymbolicExpression(context, provider.createSymbolicVariable(), type) : null;
  }

  /**
   * Types a `yield` expression as the return type of the block declared in the enclosing method's
   * RBS signature.
   */
  @Override
  public @Nullable SymbolicExpression evaluateYieldCall(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicCall yieldCall,
    @NotNull TypeInferenceInstance.CallContext callContext) {

    // Uses the nearest enclosing RMethod found through stubs or PSI; without one, null is
    // returned.
    RMethod method = PsiTreeUtil.getStubOrPsiParentOfType(callContext.getElement(), RMethod.class);

    if (method == null) return null;

    Project project = provider.getProject();
    SearchScope searchScope = method.getResolveScope();
    PsiElement invocationPoint = callContext.getInvocationPoint();

    RType contextType = SymbolicTypeInferenceProvider.getReceiverType(yieldCall, context.getComponent(TypeInferenceComponent.class), callContext);

    List<RTypeWithNilability> containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(
      new RTypeWithNilability(contextType)
    );

    RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyElement(
      project,
      searchScope,
      method
    );

    if (containerSymbol == null) return null;

    RbsMethodSymbol methodSymbol = containerSymbol
      .allChildren(project, searchScope)
      .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
      .filter(child -> child.getName().equals(method.getName()))
      .findFirst()
      .orElse(null);

    if (methodSymbol == null) return null;

    Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
      .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);

    RbsProcTypeSignature matchingBlockTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
      .stream()
      .flatMap(typeSignature -> {
        RbsProcTypeSignature blockTypeSignature = typeSignature.getBlockTypeSignature();

        return blockTypeSignature != null ? Stream.of(blockTypeSignature) : Stream.empty();
      })
      .map(typeSignature -> typeSignature
        .apply(binding)
        .apply(new RbsTypeSignatureResolver(project, searchScope)))
      .collect(RbsRubyTypeUtil.matchingSignatures(project, context, yieldCall, callContext, invocationPoint))
      .findFirst()
      .orElse(null);

    if (matchingBlockTypeSignature == null) return null;

    List<RTypeWithNilability> methodTypeVariableTypes = RbsRubyTypeVariableExtractor.extractMethodTypeVariableTypes(
      context,
      yieldCall,
      matchingBlockTypeSignature
    );

    // The block's return type is the value the yield expression produces in the method body.
    RbsTypeSignature yieldTypeSignature = matchingBlockTypeSignature.getReturnTypeSignature();

    RTypeWithNilability type = RbsRubyTypeConverter.convert(project,
      searchScope,
      contextType,
      containerTypeVariableTypes,
      methodTypeVariableTypes,
      yieldTypeSignature,
      invocationPoint
    );

    return type != null ? updateSymbolicExpression(context, provider.createSymbolicVariable(), type) : null;
  }

  /**
   * Types a method parameter from the RBS signature of its enclosing method.
   */
  @Override
  public @Nullable SymbolicExpression evaluateMethodParameter(
    @NotNull SymbolicExpressionProvider provider,
    @NotNull SymbolicExecutionContext context,
    @NotNull RIdentifier identifier,
    @NotNull PsiElement invocationPoint) {

    RMethod method = PsiTreeUtil.getStubOrPsiParentOfType(identifier, RMethod.class);

    if (method == null) return null;

    // The identifier must map to an RArgument, otherwise null is returned.
    RArgument parameter = RArgumentNavigator.getByParameter(identifier);

    if (parameter == null) return null;

    Project project = provider.getProject();
    SearchScope searchScope = parameter.getResolveScope();

    return RbsRubyTypeSignatureUtil
      .findMethodParameterTypeSignature(project, searchScope, method, parameter)
      .map((__, typeSignature) -> {
        // The context type is built from the method's scope context symbol, and stays null when
        // there is none.
        RType contextType = ObjectUtils.doIfNotNull(SymbolUtil.getScopeContextWithCaching(method), RSymbolTypeImpl::create);

        return RbsRubyTypeConverter.convert(project, searchScope, contextType, typeSignature, invocationPoint);
      })
      .map(type -> {
        // The type is attached to the entry-point value of the parameter name, the same value the
        // method body reads.
        SymbolicExpression expression = updateSymbolicExpression(context, provider.readAtEntryPoint(parameter.getName()), type);
        // Memorize type of evaluated parameter in local memory.
        context.getLocalMemory().writeLocalValue(parameter.getName(), expression);

        return expression;
      })
      .orElse(null);
  }

  /**
   * Records only the type; nilability already on the expression is left as it is.
   */
  private static @NotNull SymbolicExpression updateSymbolicExpression(
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicExpression expression,
    @NotNull RType type) {

    context.withComponent(TypeInferenceComponent.class, component -> component.updateSymbolicExpressionType(expression, type));

    return expression;
  }

  /**
   * Splits a converted type into its RType and three-state nilability.
   */
  private static @NotNull SymbolicExpression updateSymbolicExpression(
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicExpression expression,
    @NotNull RTypeWithNilability typeWithNilability) {

    return updateSymbolicExpression(context, expression, typeWithNilability.getType(), typeWithNilability.getCanBeNil());
  }

  /**
   * ThreeState.fromBoolean maps true to YES and false to NO, so false marks the expression as
   * never nil.
   */
  private static @NotNull SymbolicExpression updateSymbolicExpression(
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicExpression expression,
    @NotNull RType type,
    boolean nilable) {

    return updateSymbolicExpression(context, expression, type, ThreeState.fromBoolean(nilable));
  }

  /**
   * Writes the type and then the nilability for the same expression; every overload returns that
   * expression so callers can pass it on directly.
   */
  private static @NotNull SymbolicExpression updateSymbolicExpression(
    @NotNull SymbolicExecutionContext context,
    @NotNull SymbolicExpression expression,
    @NotNull RType type,
    @NotNull ThreeState nilable) {

    context.withComponent(TypeInferenceComponent.class, component -> component.updateSymbolicExpressionType(expression, type));
    context.withComponent(NilAnalysisComponent.class, component -> component.updateCanBeNil(expression, nilable));

    return expression;
  }
}
