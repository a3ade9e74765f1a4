/*
 * Maps Ruby PSI elements (block calls, calls, binary operators, yields, methods and their
 * parameters, constants, global variables and fields) to the RBS type signatures that describe
 * them. Most lookups follow the same path. They take a method or variable name and, for most
 * method lookups, check the name against RbsMethodNamePropertiesIndex before doing any other work.
 * They then find the RBS container symbol from the receiver type or the enclosing element, and
 * take the first child symbol of the right kind with that name. Each signature is passed through
 * the type-variable binding of the symbol's declaring container and then through an
 * RbsTypeSignatureResolver, and one match is picked or several are merged into a union. Results
 * come back as a BiOptional pairing a context object (CallContext, MethodContext, VariableContext
 * or the RBS symbol itself) with the signature, and the methods share no state besides the logger.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerVariableSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsInstanceVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex;
import com.intellij.model.Symbol;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsSingletonTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsUnionTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.UtilKt;
import org.jetbrains.plugins.ruby.util.BiOptional;

import static com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex.Property.HAS_BLOCK_TYPE_SIGNATURE;
import static com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex.Property.HAS_BLOCK_TYPE_SIGNATURE_WITH_PARAMETERS;
import static com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex.Property.HAS_TYPE_SIGNATURE;
import static com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex.Property.HAS_TYPE_SIGNATURE_WITH_PARAMETERS;
import static com.intellij.lang.ruby.rbs.psi.index.RbsMethodNamePropertiesIndex.getMethodProperties;
import static com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil.findContainerSymbolForRubyElement;
import static com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil.findContainerSymbolForRubyType;
import static com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil.matchingSignatures;
import static org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil.getTypeForReceiver;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil.getCallArgumentsIncludingIndexes;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil.getCallCommand;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil.getCallCommandFollowingSuper;
import static org.jetbrains.plugins.ruby.util.StreamUtil.select;

/**
 * Static-only helper. Each public lookup returns BiOptional.empty() when the name, container or
 * member symbol cannot be found. Once a context exists, the signature half is passed to
 * BiOptional.of even when it is null because no overload matched.
 */
public final class RbsRubyTypeSignatureUtil {

  /**
   * Used only by the alias overload of findGlobalVariableTypeSignature, to report an alias that is
   * not a global-variable alias.
   */
  private static final Logger LOG = Logger.getInstance(RbsRubyTypeSignatureUtil.class);

  /**
   * Private constructor; the class is used only through its static methods.
   */
  private RbsRubyTypeSignatureUtil() {
  }

  /**
   * Finds the block signature for a call written with a block. The overload is chosen by matching
   * against the call, so a method with several overloads contributes only the first one that
   * matches. The CallContext carries that whole overload, while the second value is just its block
   * part. The block part is null when the chosen overload declares no block.
   */
  public static @NotNull BiOptional<CallContext, RbsProcTypeSignature> findBlockCallTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RBlockCall call
  ) {
    // A call whose command cannot be determined has no name to search the index or the container
    // with, so there is nothing to resolve.
    final String name = getCallCommand(call);
    if (name == null) return BiOptional.empty();
    final Set<RbsMethodNamePropertiesIndex.Property> properties = getMethodProperties(project, searchScope, name);
    // The index check runs before the receiver type is computed or any container is searched, so
    // names never declared with a block signature return early.
    if (!properties.contains(HAS_BLOCK_TYPE_SIGNATURE)) return BiOptional.empty();
    final RType contextType = getTypeForReceiver(call);
    // The container comes from the receiver's type, not from where the call is written. For a call
    // like `list.each { }`, it is the RBS container for the type of `list`.
    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyType(project, searchScope, contextType);
    if (containerSymbol == null) return BiOptional.empty();
    // When several children share the name, only the first in allChildren order is used; later
    // duplicates are ignored.
    final RbsMethodSymbol methodSymbol = containerSymbol.allChildren(project, searchScope)
                                                        .mapMulti(select(RbsMethodSymbol.class))
                                                        .filter(it -> it.getName().equals(name))
                                                        .findFirst()
                                                        .orElse(null);
    if (methodSymbol == null) return BiOptional.empty();

    // The binding map is keyed by the container that declares the method, which can differ from
    // containerSymbol when the method is reached through allChildren from another container. A
    // declaring container with no entry in the map falls back to RbsTypeSignatureBinding.UNTYPED.
    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    // Each overload is bound first and resolved second, and only then matched against the call.
    // The collector returns a stream of matches, of which only the first is kept.
    final RbsMethodTypeSignature matchingMethodTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
                                                                           .stream()
                                                                           .map(it -> it.apply(binding)
                                                                                        .apply(new RbsTypeSignatureResolver(project, searchScope)))
                                                                           .collect(RbsRubyTypeUtil.matchingSignatures(call))
                                                                           .findFirst()
                                                                           .orElse(null);
    // No overload fits the call, so no CallContext is built and the result is empty rather than a
    // context paired with null.
    if (matchingMethodTypeSignature == null) return BiOptional.empty();
    CallContext context = new CallContext(containerSymbol, methodSymbol, matchingMethodTypeSignature);
    final RbsProcTypeSignature matchingBlockTypeSignature = matchingMethodTypeSignature.getBlockTypeSignature();
    return BiOptional.of(context, matchingBlockTypeSignature);
  }

  /**
   * Type of one block parameter in a block call. The block signature is found via
   * findBlockCallTypeSignature, and the parameter is then located among the block's own declared
   * arguments.
   */
  public static @NotNull BiOptional<CallContext, RbsTypeSignature> findBlockParameterTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RBlockCall call, @NotNull RArgument parameter
  ) {
    // A null command is replaced so the index lookup never receives null.
    // findBlockCallTypeSignature checks the command again and returns empty for null.
    final Set<RbsMethodNamePropertiesIndex.Property> properties = getMethodProperties(project, searchScope, ObjectUtils.coalesce(getCallCommand(call), ""));
    // This property is narrower than HAS_BLOCK_TYPE_SIGNATURE: it is checked before anything else,
    // so block signatures without parameters never reach the parameter matching below.
    if (!properties.contains(HAS_BLOCK_TYPE_SIGNATURE_WITH_PARAMETERS)) return BiOptional.empty();
    return findBlockCallTypeSignature(project, searchScope, call)
      .flatMap((context, signature) -> {
        // A block written without an argument list yields no block arguments, which is treated as
        // an empty list rather than null.
        final List<ArgumentInfo> argumentInfos = Optional.ofNullable(call.getBlock().getBlockArguments())
                                                         .map(RArgumentList::getArgumentInfos)
                                                         .orElse(Collections.emptyList());
        final ArgumentInfo argumentInfo = parameter.getArgumentInfo();
        // Position and kind of the parameter within the block's argument list decide which
        // parameter of the proc signature it maps to.
        final RbsTypeSignature typeSignature = RbsRubyTypeUtil.findMatchingParameterTypeSignature(signature, argumentInfos, argumentInfo);
        return BiOptional.of(context, typeSignature);
      });
  }

  /**
   * Declared return type of the block passed to a call, taken from the same block signature
   * findBlockCallTypeSignature selects.
   */
  public static @NotNull BiOptional<CallContext, RbsTypeSignature> findBlockReturnTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RBlockCall call
  ) {
    return findBlockCallTypeSignature(project, searchScope, call)
      .flatMap((context, signature) ->
                 BiOptional.of(context, signature.getReturnTypeSignature()));
  }

  /**
   * Parameter type for an argument of a binary operator expression. The operator is treated as a
   * method called on the left operand, and the right-hand argument is matched against that
   * method's parameters. Unlike the RPossibleCall overload, no index pre-check is made.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findCallArgumentTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RBinaryExpression expression, @NotNull RPsiElement argument
  ) {
    // The container comes from the left operand's type. For `a + b`, that is the RBS container for
    // the type of `a`.
    final RType contextType = RTypeUtil.getType(expression.getLeftOperand());
    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyType(project, searchScope, contextType);
    if (containerSymbol == null) return BiOptional.empty();

    // The operator's source text is the method name. In `a + b` the lookup searches for a method
    // named "+".
    final String command = expression.getOperation().getText();
    final RbsMethodSymbol methodSymbol = containerSymbol.allChildren(project, searchScope)
                                                        .mapMulti(select(RbsMethodSymbol.class))
                                                        .filter(it -> it.getName().equals(command))
                                                        .mapMulti(RbsContainerSymbolUtil.inlineInitialize(project, searchScope, containerSymbol))
                                                        .findFirst()
                                                        .orElse(null);
    if (methodSymbol == null) return BiOptional.empty();

    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    final MethodContext methodContext = new MethodContext(containerSymbol, methodSymbol);

    // Every overload that matches the expression and argument contributes its parameter type, and
    // overloads where no parameter type is found are skipped. For two matching overloads giving
    // Integer and Float, the result is RbsUnionTypeSignature.of(Integer, Float). With none, the
    // result is null.
    final RbsTypeSignature typeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
                                                       .stream()
                                                       .map(it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
                                                       .collect(RbsRubyTypeUtil.matchingSignatures(expression, argument))
                                                       .flatMap(it -> Stream.ofNullable(RbsRubyTypeUtil.findMatchingParameterTypeSignature(it, List.of(argument), argument)))
                                                       .reduce(RbsUnionTypeSignature::of)
                                                       .orElse(null);

    return BiOptional.of(methodContext, typeSignature);
  }

  /**
   * Parameter type for an argument of an ordinary or super call, merged across every overload that
   * matches the call and this argument.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findCallArgumentTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RPossibleCall possibleCall, @NotNull PsiElement argument
  ) {
    final String command = getCallCommandFollowingSuper(possibleCall);
    if (command == null) return BiOptional.empty();
    final Set<RbsMethodNamePropertiesIndex.Property> properties = getMethodProperties(project, searchScope, command);
    // Calls whose name has no signature with parameters return early, before the receiver type or
    // container is looked up.
    if (!properties.contains(HAS_TYPE_SIGNATURE_WITH_PARAMETERS)) return BiOptional.empty();

    final BiOptional<MethodContext, Stream<RbsProcTypeSignature>> procSignatures =
      findMatchingCallTypeSignatures(project, searchScope, possibleCall, call -> matchingSignatures(call, argument));
    if (procSignatures.isEmpty()) return BiOptional.empty();

    final MethodContext methodContext = procSignatures.getFirst();
    // The Stream in the BiOptional can be consumed only once; it is consumed here. The call's
    // arguments, including index arguments, form the positional list used to place the argument
    // among the signature's parameters.
    final RbsTypeSignature typeSignature = procSignatures.getSecond()
                                                         .flatMap(it -> Stream.ofNullable(RbsRubyTypeUtil.findMatchingParameterTypeSignature(
                                                           it, getCallArgumentsIncludingIndexes(possibleCall), argument)
                                                         ))
                                                         .reduce(RbsUnionTypeSignature::of)
                                                         .orElse(null);
    return BiOptional.of(methodContext, typeSignature);
  }

  /**
   * Signature of the first overload that matches the call, with its MethodContext. Unlike the
   * argument lookup, overloads are not merged here.
   */
  public static @NotNull BiOptional<MethodContext, RbsProcTypeSignature> findCallTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RPossibleCall call
  ) {
    final BiOptional<MethodContext, Stream<RbsProcTypeSignature>> matchingSignatures =
      findMatchingCallTypeSignatures(project, searchScope, call, RbsRubyTypeUtil::matchingSignatures);
    if (matchingSignatures.isEmpty()) return BiOptional.empty();

    final MethodContext methodContext = matchingSignatures.getFirst();
    // Only the first matching overload is taken. The stream is consumed here and must not be read
    // again.
    final RbsProcTypeSignature procTypeSignature = matchingSignatures.getSecond().findFirst().orElse(null);

    return BiOptional.of(methodContext, procTypeSignature);
  }

  /**
   * Type of a constant reference. An RBS constant declared under the constant's full name wins.
   * Otherwise a class or module with that name gives its singleton type.
   */
  public static @NotNull BiOptional<RbsSymbol, RbsTypeSignature> findConstantTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RConstant constant
  ) {
    Fqn fqn = null;
    // Under the newer Ruby modelling, the full name comes from the resolved RubyConstantSymbol. A
    // constant that resolves to no symbol returns empty instead of falling back to the PSI path.
    if (UtilKt.isRubyModellingV2()) {
      RubyConstantSymbol rubyConstantSymbol = ExtensionsKt.getSymbol(constant, RubyConstantSymbol.class);
      if (rubyConstantSymbol != null) {
        fqn = Fqn.of(rubyConstantSymbol.getFqn());
      }
      else {
        return BiOptional.empty();
      }
    }
    else {
      // On the older path, the nesting-aware full path is used with a leading "Object::" removed,
      // so "Object::Foo::Bar" becomes "Foo::Bar". A path without that prefix is left unchanged.
      fqn = Fqn.of(StringUtil.trimStart(constant.getFQNWithNesting().getFullPath(), "Object::"));
    }

    // A constant declaration is checked first, so an RBS constant and a container with the same
    // full name resolve to the constant's declared type.
    final RbsConstantSymbol constantSymbol = RbsConstantSymbol.find(project, searchScope, fqn).orElse(null);
    if (constantSymbol != null) {
      final RbsTypeSignature typeSignature = constantSymbol.getTypeSignature(project, searchScope)
                                                           .apply(new RbsTypeSignatureResolver(project, searchScope));
      return BiOptional.of(constantSymbol, typeSignature);
    }
    // Aliases are followed before filtering to RbsContainerSymbol, so an alias to a class still
    // yields the class. findAny means the choice among several matches is not fixed.
    final RbsContainerSymbol containerSymbol = RbsContainerSymbol.find(project, searchScope, fqn)
                                                                 .mapMulti(RbsContainerSymbolUtil.followAliases(project, searchScope))
                                                                 .mapMulti(select(RbsContainerSymbol.class))
                                                                 .findAny()
                                                                 .orElse(null);
    if (containerSymbol != null) {
      // The constant names the container itself, so its type is the singleton of the container's
      // qualified name. A class `Foo` gives singleton(Foo), not an instance type.
      final RbsTypeSignature typeSignature = new RbsSingletonTypeSignature(new RbsQualifiedNameTypeSignature(containerSymbol.getFqn()));
      return BiOptional.of(containerSymbol, typeSignature);
    }
    return BiOptional.empty();
  }

  /**
   * Global variable type looked up by the modelled symbol's name. No binding step is applied,
   * since a global does not belong to a container.
   */
  public static @NotNull BiOptional<RbsGlobalVariableSymbol, RbsTypeSignature> findGlobalVariableTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RubyGlobalVariableSymbol globalVariable
  ) {
    final RbsGlobalVariableSymbol globalVariableSymbol = RbsGlobalVariableSymbol.find(project, searchScope, globalVariable.getName()).orElse(null);
    if (globalVariableSymbol == null) return BiOptional.empty();

    final RbsTypeSignature globalVariableTypeSignature =
      globalVariableSymbol.getTypeSignature(project, searchScope)
                          .apply(new RbsTypeSignatureResolver(project, searchScope));
    return BiOptional.of(globalVariableSymbol, globalVariableTypeSignature);
  }

  public static @NotNull BiOptional<RbsGlobalVariableSymbol, RbsTypeSignature> findGlobalVariableTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RGlobalVariable globalVariable
  ) {
    // A PSI global variable without a name is looked up with a non-null name instead, and
    // RbsGlobalVariableSymbol.find then decides whether it matches.
    final String name = StringUtil.notNullize(globalVariable.getName());
    final RbsGlobalVariableSymbol globalVariableSymbol = RbsGlobalVariableSymbol.find(project, searchScope, name).orElse(null);
    if (globalVariableSymbol == null) return BiOptional.empty();

    final RbsTypeSignature globalVariableTypeSignature =
      globalVariableSymbol.getTypeSignature(project, searchScope)
                          .apply(new RbsTypeSignatureResolver(project, searchScope));
    return BiOptional.of(globalVariableSymbol, globalVariableTypeSignature);
  }

  /**
   * Type for the new name of a global-variable alias, found by delegating to the RGlobalVariable
   * overload.
   */
  public static @NotNull BiOptional<RbsGlobalVariableSymbol, RbsTypeSignature> findGlobalVariableTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RAliasStatement alias
  ) {
    LOG.assertTrue(alias.isGlobalVariableAlias(), "Trying to find a global variable type signature on an aliased method!");
    // The lookup uses the alias's new name, so the type comes from the RBS declaration of that
    // name. Any other kind of new name logs a warning and gives empty.
    if (alias.getPsiNewName() instanceof RGlobalVariable globalVariable) {
      return findGlobalVariableTypeSignature(project, searchScope, globalVariable);
    } else {
      LOG.warn("Alias statement does not contain a global variable!");
      return BiOptional.empty();
    }
  }

  /**
   * Takes the parameter's ArgumentInfo and delegates; the enclosing method is supplied separately
   * rather than taken from the parameter.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findMethodParameterTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethod method, @NotNull RArgument parameter
  ) {
    return findMethodParameterTypeSignature(project, searchScope, method, parameter.getArgumentInfo());
  }

  /**
   * Parameter type for a method definition. The container comes from the definition's position and
   * the method is looked up by the definition's name. Every overload contributes, as no call
   * exists to match against.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findMethodParameterTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethod method, @NotNull ArgumentInfo argumentInfo
  ) {
    final MethodContext methodContext = getMethodContext(project, searchScope, method, method.getName());
    if (methodContext == null) return BiOptional.empty();

    // The method's own argument list provides the positions against which the parameter is placed
    // in each overload.
    final List<ArgumentInfo> argumentInfos = method.getArgumentInfos();
    final RbsTypeSignature typeSignature = getParameterTypeSignature(project, searchScope, methodContext, argumentInfos, argumentInfo);
    return BiOptional.of(methodContext, typeSignature);
  }

  /**
   * Same as the RMethod overload but starting from a method symbol. The symbol's PSI element must
   * be an RPsiElement for a context to be found.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findMethodParameterTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethodSymbol methodSymbol, @NotNull ArgumentInfo argumentInfo
  ) {
    final MethodContext methodContext = getMethodContext(project, searchScope, methodSymbol);
    if (methodContext == null) return BiOptional.empty();

    // A symbol with no argument information is treated as having an empty argument list.
    final List<ArgumentInfo> argumentInfos = ObjectUtils.coalesce(methodSymbol.getArgumentInfos(), Collections.emptyList());
    final RbsTypeSignature typeSignature = getParameterTypeSignature(project, searchScope, methodContext, argumentInfos, argumentInfo);
    return BiOptional.of(methodContext, typeSignature);
  }

  /**
   * Return type for a method symbol. Only symbols backed by an RMethod definition are handled; any
   * other PSI element gives empty.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findMethodReturnTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethodSymbol method
  ) {
    if (method.getPsiElement() instanceof RMethod methodElement) {
      return findMethodReturnTypeSignature(project, searchScope, methodElement);
    } else {
      return BiOptional.empty();
    }
  }

  /**
   * Return type of a method definition, merged over all of its overloads.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findMethodReturnTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethod method
  ) {
    return internalFindMethodReturnTypeSignature(project, searchScope, method, method.getName());
  }

  /**
   * Instance-variable type for a call element that names the variable. Only
   * RbsInstanceVariableSymbol children are considered, compared by their plain name.
   */
  public static @NotNull BiOptional<VariableContext, RbsTypeSignature> findVariableTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RCall call, @NotNull String name
  ) {
    // The container is found from the call element's own position, not from a receiver type.
    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyElement(project, searchScope, call);
    if (containerSymbol == null) return BiOptional.empty();
    final RbsInstanceVariableSymbol variableSymbol = containerSymbol.allChildren(project, searchScope)
                                                                    .mapMulti(select(RbsInstanceVariableSymbol.class))
                                                                    .filter(it -> it.getName().equals(name))
                                                                    .findFirst()
                                                                    .orElse(null);
    if (variableSymbol == null) return BiOptional.empty();
    // Bound by the variable's declaring container, so a variable inherited from another container
    // sees the type arguments that apply from containerSymbol. A missing entry falls back to
    // UNTYPED.
    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(variableSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    final VariableContext variableContext = new VariableContext(containerSymbol, variableSymbol);

    final RbsTypeSignature variableTypeSignature =
      variableSymbol.getTypeSignature(project, searchScope)
                    .apply(binding)
                    .apply(new RbsTypeSignatureResolver(project, searchScope));

    return BiOptional.of(variableContext, variableTypeSignature);
  }

  /**
   * Variable type for a field reference. Any kind of RbsContainerVariableSymbol may match,
   * compared by full name including the prefix.
   */
  public static @NotNull BiOptional<VariableContext, RbsTypeSignature> findVariableTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RField field
  ) {
    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyElement(project, searchScope, field);
    if (containerSymbol == null) return BiOptional.empty();
    // The field's prefix and name are joined to form the full name to compare. A prefix "@" and
    // name "foo" give "@foo".
    final String name = field.getPrefix() + field.getName();
    final RbsContainerVariableSymbol variableSymbol = containerSymbol.allChildren(project, searchScope)
                                                                     .mapMulti(select(RbsContainerVariableSymbol.class))
                                                                     .filter(it -> it.getFullName().equals(name))
                                                                     .findFirst()
                                                                     .orElse(null);
    if (variableSymbol == null) return BiOptional.empty();
    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(variableSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    final VariableContext variableContext = new VariableContext(containerSymbol, variableSymbol);

    final RbsTypeSignature variableTypeSignature =
      variableSymbol.getTypeSignature(project, searchScope)
                    .apply(binding)
                    .apply(new RbsTypeSignatureResolver(project, searchScope));

    return BiOptional.of(variableContext, variableTypeSignature);
  }

  /**
   * Block signature that a yield inside a method must satisfy. The enclosing method's overloads
   * are searched, and the first block signature matching the yield is taken.
   */
  public static @NotNull BiOptional<MethodContext, RbsProcTypeSignature> findYieldTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RYieldStatement yield
  ) {
    final MethodContext methodContext = getMethodContext(project, searchScope, yield);
    if (methodContext == null) return BiOptional.empty();
    final RbsContainerSymbol containerSymbol = methodContext.getContainerSymbol();
    final RbsMethodSymbol methodSymbol = methodContext.getSymbol();

    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);

    final RbsProcTypeSignature typeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
                                                           .stream()
                                                           .flatMap(it -> Stream.ofNullable(it.getBlockTypeSignature()))
                                                           .map(it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
                                                           .collect(RbsRubyTypeUtil.matchingSignatures(yield))
                                                           .findFirst()
                                                           .orElse(null);
    return BiOptional.of(methodContext, typeSignature);
  }

  /**
   * Type expected for one yielded value. Block signatures matching the yield and this argument are
   * merged into a union of the corresponding parameter types.
   */
  public static @NotNull BiOptional<MethodContext, RbsTypeSignature> findYieldArgumentTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RYieldStatement yield, @NotNull PsiElement argument
  ) {
    final MethodContext methodContext = getMethodContext(project, searchScope, yield);
    if (methodContext == null) return BiOptional.empty();
    final RbsContainerSymbol containerSymbol = methodContext.getContainerSymbol();
    final RbsMethodSymbol methodSymbol = methodContext.getSymbol();

    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    final RbsTypeSignature typeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
                                                       .stream()
                                                       .flatMap(it -> Stream.ofNullable(it.getBlockTypeSignature()))
                                                       .map(it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
                                                       .collect(RbsRubyTypeUtil.matchingSignatures(yield, argument))
                                                       .flatMap(it -> Stream.ofNullable(RbsRubyTypeUtil.findMatchingParameterTypeSignature(it, yield.getArguments(), argument)))
                                                       .reduce(RbsUnionTypeSignature::of)
                                                       .orElse(null);
    return BiOptional.of(methodContext, typeSignature);
  }

  /**
   * Method context for an alias, looked up under the new name in the container enclosing the alias
   * statement.
   */
  public static @Nullable MethodContext getMethodContext(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RAliasStatement alias
  ) {
    return getMethodContext(project, searchScope, alias, alias.getNewName());
  }

  /**
   * Method context for a call, resolved against the container of the receiver's type. Returns null
   * when the name, the index property, the container or the method cannot be found.
   */
  public static @Nullable MethodContext getMethodContext(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RPossibleCall call
  ) {
    final String command = RubyPsiUtil.getCallCommandFollowingSuper(call);
    if (command == null) return null;
    final Set<RbsMethodNamePropertiesIndex.Property> properties = getMethodProperties(project, searchScope, command);
    // HAS_TYPE_SIGNATURE is the broadest of the index properties checked here. Callers wanting
    // parameters check HAS_TYPE_SIGNATURE_WITH_PARAMETERS themselves before reaching this point.
    if (!properties.contains(HAS_TYPE_SIGNATURE)) return null;

    final RType contextType = getTypeForReceiver(call);
    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyType(project, searchScope, contextType);
    if (containerSymbol == null) return null;

    // A super call is resolved over superChildren instead of allChildren, so the method is found
    // among that set of symbols rather than the full child list.
    Stream<? extends Symbol> children =
      RubyPsiUtil.isSuperCall(call) ? containerSymbol.superChildren(project, searchScope) : containerSymbol.allChildren(project, searchScope);

    final RbsMethodSymbol methodSymbol = children
                                           .mapMulti(select(RbsMethodSymbol.class))
                                           .filter(it -> it.getName().equals(command))
                                           .mapMulti(RbsContainerSymbolUtil.inlineInitialize(project, searchScope, containerSymbol))
                                           .findFirst()
                                           .orElse(null);
    if (methodSymbol == null) return null;

    return new MethodContext(containerSymbol, methodSymbol);
  }

  /**
   * Method context for a definition, by its own name in the container where it is defined.
   */
  public static @Nullable MethodContext getMethodContext(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethod method) {
    return getMethodContext(project, searchScope, method, method.getName());
  }

  /**
   * Shared step for call lookups: find the method context, then bind and resolve every overload
   * and hand them to a collector built from the call. The returned Stream has not been consumed,
   * and each caller consumes it exactly once.
   */
  private static @NotNull BiOptional<MethodContext, Stream<RbsProcTypeSignature>> findMatchingCallTypeSignatures(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull RPossibleCall call,
    @NotNull Function<RPossibleCall, Collector<? super RbsMethodTypeSignature, ?, Stream<RbsProcTypeSignature>>> signatureMatcher
  ) {
    final MethodContext methodContext = getMethodContext(project, searchScope, call);
    if (methodContext == null) return BiOptional.empty();
    final RbsContainerSymbol containerSymbol = methodContext.getContainerSymbol();
    final RbsMethodSymbol methodSymbol = methodContext.getSymbol();
    // Bound by the method's declaring container. A declaring container missing from
    // containerSymbol's binding map uses UNTYPED.
    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    final Stream<RbsProcTypeSignature> typeSignatures = methodSymbol.getMethodTypeSignatures(project, searchScope)
                                                                    .stream()
                                                                    .map(it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
                                                                    .collect(signatureMatcher.apply(call));
    return BiOptional.of(methodContext, typeSignatures);
  }

  /**
   * Parameter type for a definition across all overloads, with no call to filter them. Overloads
   * (Integer) -> void and (String) -> void give the union of Integer and String for the first
   * parameter. With no overload placing the parameter, the result is null.
   */
  private static @Nullable RbsTypeSignature getParameterTypeSignature(
    @NotNull Project project,
    @NotNull SearchScope searchScope,
    @NotNull MethodContext methodContext,
    @NotNull List<ArgumentInfo> argumentInfos,
    @NotNull ArgumentInfo argumentInfo
  ) {
    final Function<RbsTypeSignature, RbsTypeSignature> binding = methodContext.getContainerSymbol()
                                                                              .getTypeVariableBinding(project, searchScope)
                                                                              .getOrDefault(methodContext.getSymbol().getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    return methodContext.getSymbol().getMethodTypeSignatures(project, searchScope).stream()
                        .map(it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
                        .flatMap(it -> Stream.ofNullable(RbsRubyTypeUtil.findMatchingParameterTypeSignature(it, argumentInfos, argumentInfo)))
                        .reduce(RbsUnionTypeSignature::of)
                        .orElse(null);
  }

  /**
   * Return type of the method named methodName in the container enclosing element. Return types of
   * all overloads are unioned without matching, and a method with no overloads gives null.
   */
  private static @NotNull BiOptional<MethodContext, RbsTypeSignature> internalFindMethodReturnTypeSignature(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RPsiElement element, @Nullable String methodName
  ) {
    final MethodContext methodContext = getMethodContext(project, searchScope, element, methodName);
    if (methodContext == null) return BiOptional.empty();
    final RbsContainerSymbol containerSymbol = methodContext.getContainerSymbol();
    final RbsMethodSymbol methodSymbol = methodContext.getSymbol();

    final Function<RbsTypeSignature, RbsTypeSignature> binding = containerSymbol.getTypeVariableBinding(project, searchScope)
                                                                                .getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
    final RbsTypeSignature returnTypeSignature = methodSymbol.getMethodTypeSignatures(project, searchScope)
                                                             .stream()
                                                             .map(it -> it.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope)))
                                                             .map(RbsProcTypeSignature::getReturnTypeSignature)
                                                             .reduce(RbsUnionTypeSignature::of)
                                                             .orElse(null);
    return BiOptional.of(methodContext, returnTypeSignature);
  }

  /**
   * Method context for a symbol, going through its PSI element. A symbol whose element is not an
   * RPsiElement gives null.
   */
  private static @Nullable MethodContext getMethodContext(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RMethodSymbol methodSymbol
  ) {
    if (methodSymbol.getPsiElement() instanceof RPsiElement element) {
      return getMethodContext(project, searchScope, element, methodSymbol.getName());
    } else {
      return null;
    }
  }

  /**
   * Common lookup by element position and name. A null name, no enclosing container or no child
   * with that name gives null. Among same-named children only the first in allChildren order is
   * used.
   */
  private static @Nullable MethodContext getMethodContext(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull PsiElement element, @Nullable String methodName
  ) {
    if (methodName == null) return null;
    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyElement(project, searchScope, element);
    if (containerSymbol == null) return null;
    final RbsMethodSymbol methodSymbol = containerSymbol.allChildren(project, searchScope)
                                                        .mapMulti(select(RbsMethodSymbol.class))
                                                        .filter(it -> it.getName().equals(methodName))
                                                        .findFirst()
                                                        .orElse(null);
    if (methodSymbol == null) return null;
    return new MethodContext(containerSymbol, methodSymbol);
  }

  /**
   * The context of a yield is the nearest enclosing method definition. Its container and name are
   * used, not anything on the yield itself.
   */
  private static @Nullable MethodContext getMethodContext(
    @NotNull Project project, @NotNull SearchScope searchScope, @NotNull RYieldStatement yield
  ) {
    // Stub parents are used where available. A yield outside any method definition has no context.
    final RMethod method = PsiTreeUtil.getStubOrPsiParentOfType(yield, RMethod.class);
    if (method == null) return null;

    final RbsContainerSymbol containerSymbol = findContainerSymbolForRubyElement(project, searchScope, method);
    if (containerSymbol == null) return null;

    // Matches the enclosing method's name, which for an unnamed definition never equals a child's
    // name, leading to null.
    final RbsMethodSymbol methodSymbol = containerSymbol.allChildren(project, searchScope)
                                                        .mapMulti(select(RbsMethodSymbol.class))
                                                        .filter(it -> it.getName().equals(method.getName()))
                                                        .findFirst()
                                                        .orElse(null);
    if (methodSymbol == null) return null;

    return new MethodContext(containerSymbol, methodSymbol);
  }

  /**
   * Result context of a block call lookup: the receiver's container, the method found in it, and
   * the overload that matched the call.
   */
  public static final class CallContext {

    /**
     * Container found from the receiver type, which may differ from the method's own declaring
     * container.
     */
    private final RbsContainerSymbol myContainerSymbol;

    private final RbsMethodSymbol mySymbol;

    /**
     * The whole matched method overload, stored as a proc signature; its block part is returned
     * separately by findBlockCallTypeSignature.
     */
    private final RbsProcTypeSignature myMatchingTypeSignature;

    private CallContext(@NotNull RbsContainerSymbol containerSymbol, @NotNull RbsMethodSymbol symbol,
                        @NotNull RbsProcTypeSignature matchingTypeSignature) {
      myContainerSymbol = containerSymbol;
      mySymbol = symbol;
      myMatchingTypeSignature = matchingTypeSignature;
    }

    public @NotNull RbsContainerSymbol getContainerSymbol() {
      return myContainerSymbol;
    }

    public @NotNull RbsProcTypeSignature getMatchingTypeSignature() {
      return myMatchingTypeSignature;
    }

    public @NotNull RbsMethodSymbol getSymbol() {
      return mySymbol;
    }
  }

  /**
   * Context for variable lookups: the container searched and the variable symbol found in it.
   */
  public static final class VariableContext {

    private final RbsContainerSymbol myContainerSymbol;

    /**
     * Typed broadly enough to hold an instance variable from the call lookup or any container
     * variable from the field lookup.
     */
    private final RbsContainerVariableSymbol mySymbol;

    private VariableContext(@NotNull RbsContainerSymbol containerSymbol, @NotNull RbsContainerVariableSymbol symbol) {
      myContainerSymbol = containerSymbol;
      mySymbol = symbol;
    }

    public @NotNull RbsContainerSymbol getContainerSymbol() {
      return myContainerSymbol;
    }

    public @NotNull RbsContainerVariableSymbol getSymbol() {
      return mySymbol;
    }
  }

  /**
   * Context for method lookups: the container the search started from and the method symbol
   * chosen. Callers use both to derive the type-variable binding.
   */
  public static final class MethodContext {

    /**
     * Container where the search started. The binding map is taken from it and then indexed by the
     * method's own declaring container.
     */
    private final RbsContainerSymbol myContainerSymbol;

    private final RbsMethodSymbol mySymbol;

    private MethodContext(@NotNull RbsContainerSymbol containerSymbol, @NotNull RbsMethodSymbol symbol) {
      myContainerSymbol = containerSymbol;
      mySymbol = symbol;
    }

    public @NotNull RbsContainerSymbol getContainerSymbol() {
      return myContainerSymbol;
    }

    public @NotNull RbsMethodSymbol getSymbol() {
      return mySymbol;
    }
  }
}
