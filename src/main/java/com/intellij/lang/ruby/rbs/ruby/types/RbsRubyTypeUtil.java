/*
 * Connects RBS type signatures to the Ruby code-insight model in three ways. It resolves
 * signatures to pull out Array and Hash element types, maps Ruby symbols, elements and types to
 * RBS container symbols, and decides which overloads of a proc or method signature fit a call.
 * Each public call-matching entry point first gathers a project, a resolve scope, a context type,
 * a list of RbsRubyCallArgument and a block flag. It takes these from a PSI call, a binary
 * expression or a symbolic call, then hands them to a private core matcher that walks the
 * arguments against positional and keyword parameters. The matchingSignatures collectors run those
 * matchers only when more than one candidate is collected.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsClassSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsModuleSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.types.RbsRubyInterfaceType;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyClassSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyModuleSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubySingletonSymbol;
import com.intellij.lang.ruby.rbs.util.RbsFqns;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.ruby.rbs.common.psi.data.RbsKeywordTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsQualifiedNameTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicTypeInferenceProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.TopLevelSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/**
 * Holds only static helpers and no fields, so every method depends only on its arguments and on
 * project-wide lookups.
 */
public final class RbsRubyTypeUtil {

    /**
     * Resolves the signature in the given scope and returns the element type when the result is an
     * Array type. For example, Array[String] gives String. A bare Array with no type arguments
     * gives null because getFirstItem of an empty list is null, and any other resolved shape also
     * gives null.
     */
    @Nullable
    public static RbsTypeSignature extractArrayTypeVariableTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope,
                                                                         @NotNull RbsTypeSignature signature) {
        // Resolution happens before the check, so the Fqn compared below is the one found in this
        // scope rather than the name as written.
        RbsTypeSignature resolvedSignature = signature.apply(new RbsTypeSignatureResolver(project, searchScope));

        if (resolvedSignature instanceof RbsQualifiedNameTypeSignature qualifiedNameTypeSignature) {

            if (!qualifiedNameTypeSignature.getFqn().isEquivalentTo(RbsFqns.ARRAY_FQN)) {
                return null;
            }

            return ContainerUtil.getFirstItem(qualifiedNameTypeSignature.getTypeArgumentSignatures());
        }

        return null;
    }

    // the signature with its names resolved where the module sees them; null when untyped
    @Nullable
    public static RbsTypeSignature extractGenericTypeSignature(@NotNull Module module, @NotNull RbsTypeSignature signature) {
        RbsTypeSignature resolvedSignature = signature.apply(
                new RbsTypeSignatureResolver(module.getProject(), GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)));
        return RbsKeywordTypeSignature.UNTYPED.equals(resolvedSignature) ? null : resolvedSignature;
    }

    /**
     * Same resolve-then-check flow as the Array variant, but returns the second type argument,
     * which is the value type. For example, Hash[Symbol, Integer] gives Integer. If fewer than two
     * type arguments are present, getOrElse returns the null default.
     */
    @Nullable
    public static RbsTypeSignature extractHashTypeVariableTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope,
                                                                        @NotNull RbsTypeSignature signature) {
        RbsTypeSignature resolvedSignature = signature.apply(new RbsTypeSignatureResolver(project, searchScope));

        if (resolvedSignature instanceof RbsQualifiedNameTypeSignature qualifiedNameTypeSignature) {

            if (!qualifiedNameTypeSignature.getFqn().isEquivalentTo(RbsFqns.HASH_FQN)) {
                return null;
            }

            return ContainerUtil.getOrElse(qualifiedNameTypeSignature.getTypeArgumentSignatures(), 1, null);
        }

        return null;
    }

    /**
     * Finds the RBS container for the Ruby scope that encloses the element, and returns null when
     * the element has no scope context symbol. The fallback flag is always true here, so a class
     * or module missing from RBS still gets a container built from the Ruby symbol.
     */
    @Nullable
    public static RbsContainerSymbol findContainerSymbolForRubyElement(@NotNull Project project, @NotNull SearchScope searchScope,
                                                                       @NotNull PsiElement element) {
        Symbol context = SymbolUtil.getScopeContextWithCaching(element);

        if (context == null) {
            return null;
        }

        // The singleton side is used for singleton methods, and for instance variables whose
        // context has CLASS access, as in an instance variable written directly in a class body.
        boolean createAsSingleton = element instanceof RSingletonMethod ||
                (element instanceof RInstanceVariable && ContextImpl.getContext(element).getAccess() == Access.CLASS);

        return findContainerSymbolForRubySymbol(project, searchScope, context, createAsSingleton, true);
    }

    /**
     * Looks the symbol's nesting-aware Fqn up among RBS classes or modules, chosen by the symbol's
     * type. A hit is wrapped in RbsSingletonSymbol when the symbol is itself a singleton class or
     * the caller asks for the singleton. On a miss it returns null unless fallbacks are allowed,
     * in which case a Ruby-backed class, module or singleton symbol is built instead. Symbols that
     * are neither class nor module typed, nor singleton classes, give null.
     */
    @Nullable
    public static RbsContainerSymbol findContainerSymbolForRubySymbol(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Symbol symbol,
                                                                      boolean createAsSingleton, boolean createFallbackIfMissing) {
        Fqn fqn = Fqn.of(symbol.getFQNWithNesting());
        Type type = symbol.getType();

        RbsContainerSymbol container = null;
        // A top-level symbol is looked up as a class, so top-level definitions resolve through the
        // RBS class index.
        if (SymbolUtil.getClassTypes().contains(type) || symbol instanceof TopLevelSymbolImpl) {
            container = RbsClassSymbol.find(project, searchScope, fqn).orElse(null);
        } else if (SymbolUtil.getModuleTypes().contains(type)) {
            container = RbsModuleSymbol.find(project, searchScope, fqn).orElse(null);
        }

        if (container != null) {
            return symbol instanceof SingletonClassSymbol || createAsSingleton
                    ? new RbsSingletonSymbol(container)
                    : container;
        }

        if (!createFallbackIfMissing) {
            return null;
        }

        // A singleton class symbol gets a singleton fallback directly from itself, whatever
        // createAsSingleton says.
        if (symbol instanceof SingletonClassSymbol) {
            return RbsRubySingletonSymbol.create(project, searchScope, symbol);
        }

        if (SymbolUtil.getClassTypes().contains(type)) {
            // For a requested singleton, the fallback is built from the symbol's singleton class
            // symbol, not from the class symbol itself. The module branch below follows the same
            // rule.
            return createAsSingleton ? RbsRubySingletonSymbol.create(project, searchScope, symbol.getSingletonClassSymbol())
                                     : RbsRubyClassSymbol.create(project, searchScope, symbol);
        }

        if (SymbolUtil.getModuleTypes().contains(type)) {
            return createAsSingleton ? RbsRubySingletonSymbol.create(project, searchScope, symbol.getSingletonClassSymbol())
                                     : RbsRubyModuleSymbol.create(project, searchScope, symbol);
        }

        return null;
    }

    /**
     * Interface types already carry their RBS container, so it is returned without a lookup. Any
     * other type goes through its birth type symbol, and a type without one yields null.
     */
    @Nullable
    public static RbsContainerSymbol findContainerSymbolForRubyType(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RType type) {
        if (type instanceof RbsRubyInterfaceType classInterfaceType) {
            return classInterfaceType.getSymbol();
        }

        Symbol symbol = RTypeUtilCore.getBirthTypeSymbol(type);
        if (symbol == null) {
            return null;
        }

        // An RModuleType maps to the singleton side of its container; every other type maps to the
        // instance side.
        boolean createAsSingleton = type instanceof RModuleType;

        return findContainerSymbolForRubySymbol(project, searchScope, symbol, createAsSingleton, true);
    }

    /**
     * The index is the argument's position in the full argument list, or -1 when the list does not
     * contain it. The index is only used for positional parameters.
     */
    @Nullable
    public static RbsTypeSignature findMatchingParameterTypeSignature(@NotNull RbsProcTypeSignature signature, @NotNull List<? extends PsiElement> arguments, @NotNull PsiElement argument) {
        return findMatchingParameterTypeSignature(signature, RbsRubyCallArgument.fromPsiElement(argument, false), arguments.indexOf(argument));
    }

    /**
     * Symbolic counterpart of the PSI overload; the index comes from the argument info's position
     * in argumentInfos.
     */
    @Nullable
    public static RbsTypeSignature findMatchingParameterTypeSignature(@NotNull RbsProcTypeSignature signature, @NotNull List<SymbolicCall.SymbolicArgumentInfo> argumentInfos, @NotNull SymbolicCall.SymbolicArgumentInfo argumentInfo) {
        return findMatchingParameterTypeSignature(signature, RbsRubyCallArgument.fromSymbolicArgumentInfo(argumentInfo), argumentInfos.indexOf(argumentInfo));
    }

    /**
     * Maps a declared Ruby parameter, rather than a call argument, to the RBS type it should have.
     * Block parameters map straight to the signature's block type. Every other parameter is first
     * matched to an RBS parameter through findMatchingParameter.
     */
    @Nullable
    public static RbsTypeSignature findMatchingParameterTypeSignature(@NotNull RbsProcTypeSignature signature, @NotNull List<ArgumentInfo> parameters, @NotNull ArgumentInfo parameter) {
        ArgumentInfo.Type parameterType = parameter.getType();

        if (parameterType.isBlock()) {
            return signature.getBlockTypeSignature();
        }

        // The index counts only positional parameters and matches on both name and type. For
        // example, with positional parameters a and b, parameter b gets index 1.
        int index = ContainerUtil.indexOf(ContainerUtil.filter(parameters, it -> it.getType().isPositional()), it -> it.getName().equals(parameter.getName()) && it.getType().equals(parameter.getType()));

        RbsProcTypeSignature.Parameter matchingParameter = findMatchingParameter(signature, parameter, index);
        if (matchingParameter == null) {
            return null;
        }

        RbsTypeSignature typeSignature = matchingParameter.getTypeSignature();

        // A Ruby splat or double-splat parameter holds a collection, so a positional rest typed T
        // becomes Array[T] and a keyword rest typed T becomes Hash[Symbol, T]. All other cases
        // return the element type unchanged.
        return parameterType == ArgumentInfo.Type.ARRAY || parameterType == ArgumentInfo.Type.HASH
                ? switch (matchingParameter.getParameterType()) {
                    case POSITIONAL_REST ->
                            new RbsQualifiedNameTypeSignature(RbsFqns.ARRAY_FQN, List.of(typeSignature));
                    case KEYWORD_REST ->
                            new RbsQualifiedNameTypeSignature(RbsFqns.HASH_FQN, List.of(new RbsQualifiedNameTypeSignature(RbsFqns.SYMBOL_FQN), typeSignature));
                    default -> typeSignature;
                }
                : typeSignature;
    }

    /**
     * Checks a binary expression as a call whose only argument is its right operand. There is no
     * receiver context and never a block, so a signature that requires a block can never match
     * here.
     */
    public static boolean isMatchingProcTypeSignature(@NotNull RBinaryExpression expression, @NotNull PsiElement argument,
                                                      @NotNull RbsProcTypeSignature procTypeSignature) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        Project project = expression.getProject();
        SearchScope searchScope = expression.getResolveScope();
        RType contextType = REmptyType.INSTANCE;
        // Stream.ofNullable turns a missing right operand into an empty argument list. The
        // signature then matches only if none of its positional or keyword parameters is required.
        // The flag passed to fromPsiElement is true when the operand starts before the given
        // argument.
        List<RbsRubyCallArgument> arguments = Stream.ofNullable(expression.getRightOperand())
                .map(operand -> RbsRubyCallArgument.fromPsiElement(operand, operand.getTextOffset() < argument.getTextOffset()))
                .collect(Collectors.toList());
        boolean isBlockGiven = false;

        return isMatchingProcTypeSignature(project, searchScope, contextType, arguments, isBlockGiven, procTypeSignature, null);
    }

    /**
     * Matches a whole call, including index arguments such as x[1]. Every argument is built with
     * the flag true. A block counts as given both for block calls and for calls with a block
     * argument attached.
     */
    public static boolean isMatchingProcTypeSignature(@NotNull RPossibleCall call, @NotNull RbsProcTypeSignature procTypeSignature) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        Project project = call.getProject();
        SearchScope searchScope = call.getResolveScope();
        RType contextType = REmptyType.INSTANCE;
        List<RbsRubyCallArgument> arguments = ContainerUtil.map(RubyPsiUtil.getCallArgumentsIncludingIndexes(call), it -> RbsRubyCallArgument.fromPsiElement(it, true));
        boolean isBlockGiven = call instanceof RBlockCall || RubyPsiUtil.isBlockGivenToPsiElement(call);

        return isMatchingProcTypeSignature(project, searchScope, contextType, arguments, isBlockGiven, procTypeSignature, null);
    }

    /**
     * Prefix check used while a call is still incomplete. It delegates to the partial matcher,
     * which neither demands a mandatory block nor requires that all required parameters be filled.
     */
    public static boolean isPartialMatchingProcTypeSignature(@NotNull RPossibleCall call, @NotNull PsiElement argument,
                                                             @NotNull RbsProcTypeSignature procTypeSignature) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        Project project = call.getProject();
        SearchScope searchScope = call.getResolveScope();
        RType contextType = REmptyType.INSTANCE;
        // only arguments up to and including the given one are taken into account
        List<RbsRubyCallArgument> arguments = ContainerUtil.mapNotNull(RubyPsiUtil.getCallArgumentsIncludingIndexes(call), it -> {
            if (argument.getTextOffset() < it.getTextOffset()) {
                return null;
            }

            return RbsRubyCallArgument.fromPsiElement(it, true);
        });
        boolean isBlockGiven = call instanceof RBlockCall || RubyPsiUtil.isBlockGivenToPsiElement(call);

        return isPartialMatchingProcTypeSignature(project, searchScope, contextType, arguments, isBlockGiven, procTypeSignature);
    }

    /**
     * Each collector gathers all candidates first, because the decision to filter depends on their
     * count. A single candidate is passed through unchecked, even if it would not match. Two or
     * more are filtered, which may leave none.
     */
    @NotNull
    public static <T extends RbsProcTypeSignature> Collector<T, ?, Stream<T>> matchingSignatures(@NotNull RBinaryExpression expression,
                                                                                                 @NotNull PsiElement argument) {
        return Collectors.collectingAndThen(Collectors.toList(), signatures -> {
            if (signatures.size() == 1) {
                return signatures.stream();
            }

            return signatures.stream()
                    .filter(it -> isMatchingProcTypeSignature(expression, argument, it));
        });
    }

    /**
     * Whole-call variant of the collector, with the same single-candidate shortcut.
     */
    @NotNull
    public static <T extends RbsProcTypeSignature> Collector<T, ?, Stream<T>> matchingSignatures(@NotNull RPossibleCall call) {
        return Collectors.collectingAndThen(Collectors.toList(), signatures -> {
            if (signatures.size() == 1) {
                return signatures.stream();
            }

            return signatures.stream()
                    .filter(it -> isMatchingProcTypeSignature(call, it));
        });
    }

    /**
     * Variant whose filter uses the private matcher. There, all arguments are kept, and
     * fromPsiElement is told which ones come before the given argument.
     */
    @NotNull
    public static <T extends RbsProcTypeSignature> Collector<T, ?, Stream<T>> matchingSignatures(@NotNull RPossibleCall possibleCall,
                                                                                                 @NotNull PsiElement argument) {
        return Collectors.collectingAndThen(Collectors.toList(), signatures -> {
            if (signatures.size() == 1) {
                return signatures.stream();
            }

            return signatures.stream()
                    .filter(it -> isMatchingProcTypeSignature(possibleCall, argument, it));
        });
    }

    /**
     * Variant for symbolic execution. Matching here uses the inferred receiver type as context and
     * passes the invocation point through to type conversion.
     */
    @NotNull
    public static <T extends RbsProcTypeSignature> Collector<T, ?, Stream<T>> matchingSignatures(@NotNull Project project, @NotNull SymbolicExecutionContext context,
                                                                                                 @NotNull SymbolicCall symbolicCall, TypeInferenceInstance.@NotNull CallContext callContext, @Nullable PsiElement invocationPoint) {
        return Collectors.collectingAndThen(Collectors.toList(), signatures -> {
            if (signatures.size() == 1) {
                return signatures.stream();
            }

            return signatures.stream()
                    .filter(it -> isMatchingProcTypeSignature(project, context, symbolicCall, callContext, it, invocationPoint));
        });
    }

    /**
     * Plain arguments (NONE) take the positional parameter at the index, or the positional rest
     * when there is none there. Keyword arguments (ASSOC) take the keyword parameter with the
     * key's name, or the keyword rest. A null key name is looked up as an empty string, and other
     * incoming types give null.
     */
    @Nullable
    private static RbsProcTypeSignature.Parameter findMatchingParameter(@NotNull RbsProcTypeSignature signature, @NotNull RbsRubyCallArgument argument, int index) {
        return switch (argument.getIncomingType()) {
            case NONE -> Optional.ofNullable(signature.findParameter(RbsProcTypeSignature.ParameterType.POSITIONAL_TYPES, index))
                    .orElseGet(() -> signature.findParameter(RbsProcTypeSignature.ParameterType.POSITIONAL_REST));
            case ASSOC -> Optional.ofNullable(signature.findParameter(RbsProcTypeSignature.ParameterType.KEYWORD_TYPES, StringUtil.notNullize(argument.getKeyName())))
                    .orElseGet(() -> signature.findParameter(RbsProcTypeSignature.ParameterType.KEYWORD_REST));
            default -> null;
        };
    }

    /**
     * Simple and predefined parameters take the positional parameter at the index. They fall back
     * to the positional rest only for signatures that are not RbsMethodTypeSignature. Splat and
     * double-splat parameters map to the rest parameters, and required or named keywords map to
     * keyword parameters by name. Other parameter types give null.
     */
    @Nullable
    private static RbsProcTypeSignature.Parameter findMatchingParameter(@NotNull RbsProcTypeSignature signature, @NotNull ArgumentInfo parameter, int index) {
        return switch (parameter.getType()) {
            case SIMPLE, PREDEFINED -> Optional.ofNullable(signature.findParameter(RbsProcTypeSignature.ParameterType.POSITIONAL_TYPES, index))
                    .orElseGet(() -> !(signature instanceof RbsMethodTypeSignature)
                            ? signature.findParameter(RbsProcTypeSignature.ParameterType.POSITIONAL_REST)
                            : null);
            case ARRAY -> signature.findParameter(RbsProcTypeSignature.ParameterType.POSITIONAL_REST);
            case KEYREQ, NAMED -> signature.findParameter(RbsProcTypeSignature.ParameterType.KEYWORD_TYPES, parameter.getName());
            case HASH -> signature.findParameter(RbsProcTypeSignature.ParameterType.KEYWORD_REST);
            default -> null;
        };
    }

    /**
     * Returns null when no parameter fits the argument. A positional match, rest included, returns
     * its declared type unchanged.
     */
    @Nullable
    private static RbsTypeSignature findMatchingParameterTypeSignature(@NotNull RbsProcTypeSignature signature, @NotNull RbsRubyCallArgument argument, int index) {
        RbsProcTypeSignature.Parameter matchingParameter = findMatchingParameter(signature, argument, index);
        if (matchingParameter == null) {
            return null;
        }

        RbsTypeSignature typeSignature = matchingParameter.getTypeSignature();

        // keyword parameters are seen as a Hash[Symbol, T]
        return matchingParameter.isKeyword() || matchingParameter.isKeywordRest()
                ? new RbsQualifiedNameTypeSignature(RbsFqns.HASH_FQN, List.of(new RbsQualifiedNameTypeSignature(RbsFqns.SYMBOL_FQN), typeSignature))
                : typeSignature;
    }

    /**
     * Core matcher. Positional parameters are consumed in order and keyword parameters by name,
     * with the rest parameters absorbing any overflow. Each argument's type is checked against the
     * converted parameter type. Block presence must agree with the signature. At the end, every
     * required positional or keyword parameter must have been consumed.
     */
    private static boolean isMatchingProcTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope,
                                                       @NotNull RType contextType, @NotNull List<RbsRubyCallArgument> arguments,
                                                       boolean isBlockGiven, @NotNull RbsProcTypeSignature procTypeSignature, @Nullable PsiElement invocationPoint) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        List<RbsProcTypeSignature.Parameter> parameters = procTypeSignature.getParameters();
        RbsProcTypeSignature blockTypeSignature = procTypeSignature.getBlockTypeSignature();

        // A LinkedList serves as a queue, so poll consumes parameters in declaration order. For
        // example, with parameters (Integer, ?String) and the single argument 1, Integer is polled
        // and the remaining String is optional, so the signature matches. With no arguments,
        // Integer is left over and required, so it does not.
        LinkedList<RbsProcTypeSignature.Parameter> positionalParameters = parameters.stream()
                .filter(RbsProcTypeSignature.Parameter::isPositional)
                .collect(Collectors.toCollection(LinkedList::new));
        // Keyword names must be distinct, because Collectors.toMap throws IllegalStateException on
        // duplicate keys.
        Map<String, RbsProcTypeSignature.Parameter> keywordParameters = parameters.stream()
                .filter(RbsProcTypeSignature.Parameter::isKeyword)
                .collect(Collectors.toMap(RbsProcTypeSignature.Parameter::getKeywordName, Function.identity()));
        RbsProcTypeSignature.Parameter positionalRestParameter = ContainerUtil.find(parameters, RbsProcTypeSignature.Parameter::isPositionalRest);
        RbsProcTypeSignature.Parameter keywordRestParameter = ContainerUtil.find(parameters, RbsProcTypeSignature.Parameter::isKeywordRest);

        // A non-optional block must be given.
        if (blockTypeSignature != null && !procTypeSignature.isBlockOptional() && !isBlockGiven) {
            return false;
        }

        // A block given to a signature without a block type never matches.
        if (blockTypeSignature == null && isBlockGiven) {
            return false;
        }

        for (RbsRubyCallArgument argument : arguments) {
            switch (argument.getIncomingType()) {
                case NONE -> {
                    // Once the positional queue is empty, the rest parameter absorbs every further
                    // plain argument. For example, (Integer, *String) with 1, "a", "b" checks 1
                    // against Integer and both strings against String.
                    RbsProcTypeSignature.Parameter parameter = ObjectUtils.coalesce(positionalParameters.poll(), positionalRestParameter);
                    if (parameter == null) {
                        return false;
                    }

                    RType argumentType = argument.getType();
                    // The RBS type is converted in the receiver context, and its nilability is
                    // dropped so that only the type itself is compared.
                    RType parameterType = ObjectUtils.doIfNotNull(RbsRubyTypeConverter.convert(project, searchScope, contextType, parameter.getTypeSignature(), invocationPoint), RTypeWithNilability::getType);

                    // Only a definite NO rejects the signature, so an unknown subtype relation
                    // still counts as a match.
                    if (RTypeUtil.isSubtype(argumentType, parameterType) == ThreeState.NO) {
                        return false;
                    }
                }
                case ASSOC -> {
                    // Removing the entry marks the keyword as consumed for the final required
                    // check. A repeated key then falls through to the keyword rest, or fails if
                    // there is none.
                    RbsProcTypeSignature.Parameter parameter = ObjectUtils.coalesce(keywordParameters.remove(argument.getKeyName()), keywordRestParameter);
                    if (parameter == null) {
                        return false;
                    }

                    RType argumentType = argument.getType();
                    RType parameterType = ObjectUtils.doIfNotNull(RbsRubyTypeConverter.convert(project, searchScope, contextType, parameter.getTypeSignature(), invocationPoint), RTypeWithNilability::getType);

                    if (RTypeUtil.isSubtype(argumentType, parameterType) == ThreeState.NO) {
                        return false;
                    }
                }
                // An explicit block argument needs a block type in the signature.
                case BLOCK -> {
                    if (blockTypeSignature == null) {
                        return false;
                    }
                }
                // Forwarded or splatted arguments can't be counted, so the signature is accepted
                // at once. This skips the remaining arguments and the required-parameter check.
                case FORWARDING, ARRAY_TO_ARG, HASH_TO_ARG -> {
                    return true;
                }
            }
        }

        // Leftover optional parameters are fine, but any leftover required one means the call
        // supplied too few arguments.
        return !positionalParameters.stream().anyMatch(RbsProcTypeSignature.Parameter::isRequired) &&
                !keywordParameters.values().stream().anyMatch(RbsProcTypeSignature.Parameter::isRequired);
    }

    /**
     * Like the public whole-call matcher, except that fromPsiElement is told whether each argument
     * starts before the given one.
     */
    private static boolean isMatchingProcTypeSignature(@NotNull RPossibleCall call, @NotNull PsiElement argument,
                                                       @NotNull RbsProcTypeSignature procTypeSignature) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        Project project = call.getProject();
        SearchScope searchScope = call.getResolveScope();
        RType contextType = REmptyType.INSTANCE;
        List<RbsRubyCallArgument> arguments = ContainerUtil.map(RubyPsiUtil.getCallArgumentsIncludingIndexes(call), it -> RbsRubyCallArgument.fromPsiElement(it, it.getTextOffset() < argument.getTextOffset()));
        boolean isBlockGiven = call instanceof RBlockCall || RubyPsiUtil.isBlockGivenToPsiElement(call);

        return isMatchingProcTypeSignature(project, searchScope, contextType, arguments, isBlockGiven, procTypeSignature, null);
    }

    /**
     * Takes the context type from the inferred receiver of the symbolic call, the arguments from
     * its symbolic argument infos, and the block flag from the call itself. The invocation point
     * is passed on for type conversion.
     */
    private static boolean isMatchingProcTypeSignature(@NotNull Project project, @NotNull SymbolicExecutionContext context,
                                                       @NotNull SymbolicCall symbolicCall, TypeInferenceInstance.@NotNull CallContext callContext,
                                                       @NotNull RbsProcTypeSignature procTypeSignature, @Nullable PsiElement invocationPoint) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        PsiElement element = callContext.getElement();
        SearchScope searchScope = element.getResolveScope();
        RType contextType = SymbolicTypeInferenceProvider.getReceiverType(
                symbolicCall,
                context.getComponent(TypeInferenceComponent.class),
                callContext
        );
        List<RbsRubyCallArgument> arguments = ContainerUtil.map(symbolicCall.getArguments(), it -> RbsRubyCallArgument.fromSymbolicArgumentInfo(context, it));
        boolean isBlockGiven = symbolicCall.isBlockGiven();

        return isMatchingProcTypeSignature(project, searchScope, contextType, arguments, isBlockGiven, procTypeSignature, invocationPoint);
    }

    /**
     * Same argument walk as the core matcher, but with no invocation point during conversion.
     * There is also no check for a missing mandatory block, and unconsumed required parameters are
     * allowed, since later arguments may still supply them.
     */
    private static boolean isPartialMatchingProcTypeSignature(@NotNull Project project, @NotNull SearchScope searchScope,
                                                              @NotNull RType contextType, @NotNull List<RbsRubyCallArgument> arguments,
                                                              boolean isBlockGiven, @NotNull RbsProcTypeSignature procTypeSignature) {
        if (procTypeSignature.hasUntypedParameters()) {
            return true;
        }

        List<RbsProcTypeSignature.Parameter> parameters = procTypeSignature.getParameters();
        RbsProcTypeSignature blockTypeSignature = procTypeSignature.getBlockTypeSignature();

        LinkedList<RbsProcTypeSignature.Parameter> positionalParameters = parameters.stream()
                .filter(RbsProcTypeSignature.Parameter::isPositional)
                .collect(Collectors.toCollection(LinkedList::new));
        Map<String, RbsProcTypeSignature.Parameter> keywordParameters = parameters.stream()
                .filter(RbsProcTypeSignature.Parameter::isKeyword)
                .collect(Collectors.toMap(RbsProcTypeSignature.Parameter::getKeywordName, Function.identity()));
        RbsProcTypeSignature.Parameter positionalRestParameter = ContainerUtil.find(parameters, RbsProcTypeSignature.Parameter::isPositionalRest);
        RbsProcTypeSignature.Parameter keywordRestParameter = ContainerUtil.find(parameters, RbsProcTypeSignature.Parameter::isKeywordRest);

        if (blockTypeSignature == null && isBlockGiven) {
            return false;
        }

        for (RbsRubyCallArgument argument : arguments) {
            switch (argument.getIncomingType()) {
                case NONE -> {
                    RbsProcTypeSignature.Parameter parameter = ObjectUtils.coalesce(positionalParameters.poll(), positionalRestParameter);
                    if (parameter == null) {
                        return false;
                    }

                    RType argumentType = argument.getType();
                    RType parameterType = ObjectUtils.doIfNotNull(RbsRubyTypeConverter.convert(project, searchScope, contextType, parameter.getTypeSignature(), null), RTypeWithNilability::getType);

                    if (RTypeUtil.isSubtype(argumentType, parameterType) == ThreeState.NO) {
                        return false;
                    }
                }
                case ASSOC -> {
                    RbsProcTypeSignature.Parameter parameter = ObjectUtils.coalesce(keywordParameters.remove(argument.getKeyName()), keywordRestParameter);
                    if (parameter == null) {
                        return false;
                    }

                    RType argumentType = argument.getType();
                    RType parameterType = ObjectUtils.doIfNotNull(RbsRubyTypeConverter.convert(project, searchScope, contextType, parameter.getTypeSignature(), null), RTypeWithNilability::getType);

                    if (RTypeUtil.isSubtype(argumentType, parameterType) == ThreeState.NO) {
                        return false;
                    }
                }
                case BLOCK -> {
                    if (blockTypeSignature == null) {
                        return false;
                    }
                }
                case FORWARDING, ARRAY_TO_ARG, HASH_TO_ARG -> {
                    return true;
                }
            }
        }

        // Reaching here means every argument so far fits. For example, typing only the first of
        // two required Integer arguments still matches.
        return true;
    }

}
