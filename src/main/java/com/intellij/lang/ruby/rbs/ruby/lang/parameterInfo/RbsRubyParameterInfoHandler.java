/*
 * Supplies parameter hints for Ruby calls whose callee is described by RBS method signatures. When
 * a hint is requested, the receiver type of the call at the caret is split into its union and
 * intersection members, and each member is looked up as an RBS container. The method matching the
 * call's command (or the enclosing method's name for a super call) is then found, and each of its
 * signatures becomes one MyMethodData after type-variable binding and resolution. As the caret
 * moves, the current argument index is computed from commas and the arguments already typed are
 * matched against each signature to find the parameter expected next. Items that cannot take those
 * arguments are disabled, and rendering highlights the character range of the expected parameter.
 */
package com.intellij.lang.ruby.rbs.ruby.lang.parameterInfo;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.ParameterInfoUtils;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.hierarchy.RbsContainerSymbolUtil;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsSingletonSymbol;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureBinding;
import com.intellij.lang.ruby.rbs.psi.data.RbsTypeSignatureResolver;
import com.intellij.lang.ruby.rbs.ruby.inspections.RbsRubyInspectionUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignaturePresenter;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeUtil;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeVariableExtractor;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsMethodTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsProcTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramInfo.RubyParameterInfoHandler;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.REmptyListOfExpressionsImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * The casts of getObjectsToView() to MyMethodData below rely on findElementForParameterInfo having
 * set the items from createMethodData.
 */
@ApiStatus.Internal
public final class RbsRubyParameterInfoHandler implements ParameterInfoHandler<RPossibleCall, RbsRubyParameterInfoHandler.MyMethodData> {

  @Override
  public @Nullable RPossibleCall findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
    // A null file makes doIfNotNull yield null, so no hint is created.
    RPossibleCall call = ObjectUtils.doIfNotNull(context.getFile(), file -> RubyParameterInfoHandler.findParameterOwner(file, context.getOffset()));
    if (call == null) {
      return null;
    }
    SearchScope searchScope = call.getResolveScope();
    List<MyMethodData> data = createMethodData(context.getProject(), searchScope, call);
    // Items are set even when the list is empty, but returning null in that case keeps the hint
    // from showing.
    context.setItemsToShow(data.toArray(new MyMethodData[0]));
    return !data.isEmpty() ? call : null;
  }

  @Override
  public @Nullable RPossibleCall findElementForUpdatingParameterInfo(@NotNull UpdateParameterInfoContext context) {
    RPossibleCall possibleCall = ObjectUtils.doIfNotNull(context.getFile(), file -> RubyParameterInfoHandler.findParameterOwner(file, context.getOffset()));
    if (possibleCall == null) {
      return null;
    }
    // The owner is read before the checks below and may have been invalidated by edits since the
    // hint was shown.
    RPossibleCall currentPossibleCall = (RPossibleCall)context.getParameterOwner();
    // a nested non-call element inside the current call's arguments keeps the current owner
    if (currentPossibleCall instanceof RCall && !(possibleCall instanceof RCall) &&
        PsiTreeUtil.isAncestor(((RCall)currentPossibleCall).getCallArguments(), possibleCall, true)) {
      return currentPossibleCall;
    }
    // the owner was invalidated by editing: re-bind to a call with the same command
    if (!currentPossibleCall.isValid()) {
      RCall call = RCallNavigator.getByFirstRArgument(possibleCall);
      // Every item is built from the same call, so all items carry one command name and the first
      // item stands for all of them.
      String originalCommand = ((MyMethodData)context.getObjectsToView()[0]).getCommand();
      // First tries the call that has the newly found element as its first argument. If that
      // fails, the element itself is rebound when its command matches, and it is still returned at
      // the end.
      if (RubyPsiUtil.isCallWithCommand(call, originalCommand)) {
        context.setParameterOwner(call);
        return call;
      }
      else if (RubyPsiUtil.isCallWithCommand(possibleCall, originalCommand)) {
        context.setParameterOwner(possibleCall);
      }
    }
    return possibleCall;
  }

  @Override
  public boolean isWhitespaceSensitive() {
    return true;
  }

  @Override
  public void showParameterInfo(@NotNull RPossibleCall call, @NotNull CreateParameterInfoContext context) {
    context.showHint(call, context.getOffset(), this);
  }

  @Override
  public void updateParameterInfo(@NotNull RPossibleCall call, @NotNull UpdateParameterInfoContext context) {
    // An index of -1 means the caret is outside the argument area, so no item stays highlighted
    // unless the proc-signature check below matches.
    int index = getCurrentParameterIndex(call, context);
    context.setCurrentParameter(index);
    if (index < 0) {
      context.setHighlightedParameter(null);
    }

    MyMethodData[] dataList = (MyMethodData[])context.getObjectsToView();
    // Only arguments before the caret's slot are matched. For example, with the caret in the third
    // argument (index 2), the first two arguments are matched and the signature must still expect
    // a third parameter.
    List<RPsiElement> completedArguments = index >= 0 ? ContainerUtil.getFirstItems(call.getArguments(), index) : Collections.emptyList();
    // The loop runs backwards, and each enabled match overwrites the highlighted item, so the
    // lowest-index enabled item ends up highlighted.
    for (int i = dataList.length - 1; i >= 0; i--) {
      RbsMethodTypeSignature methodTypeSignature = dataList[i].myMethodTypeSignature;
      Object next = findNextParameter(methodTypeSignature, completedArguments);
      // An untyped signature accepts anything. Otherwise an item is enabled if the typed arguments
      // leave a parameter to fill, or if the call has no arguments and the signature has no
      // parameters.
      boolean enabled = methodTypeSignature.hasUntypedParameters() ||
                        next != null ||
                        (call.getArguments().isEmpty() && methodTypeSignature.getParameters().isEmpty());
      context.setUIComponentEnabled(i, enabled);
      if (enabled && (index >= 0 || RbsRubyTypeUtil.isMatchingProcTypeSignature(call, methodTypeSignature))) {
        context.setHighlightedParameter(dataList[i]);
      }
    }
  }

  @Override
  public void updateUI(@NotNull MyMethodData data, @NotNull ParameterInfoUIContext context) {
    updateAndGetUi(data, context);
  }

  /**
   * Returns the presentation text produced by setupUIComponentPresentation so tests can check what
   * is rendered.
   */
  @VisibleForTesting
  public @NotNull String updateAndGetUi(@NotNull MyMethodData data, @NotNull ParameterInfoUIContext context) {
    RbsMethodTypeSignature methodTypeSignature = data.myMethodTypeSignature;
    List<RType> containerTypeVariableTypes = data.myContainerTypeVariableTypes;
    // Offsets of -1 mean no highlight, and a disabled item is passed as disabled so it renders
    // accordingly.
    if (methodTypeSignature.hasUntypedParameters()) {
      String message = RbsBundle.message("rbs.parameter.info.untyped.parameters");
      return context.setupUIComponentPresentation(message, -1, -1, !context.isUIComponentEnabled(), false, false,
                                                  context.getDefaultParameterColor());
    }
    // A signature with neither parameters nor a block shows the shared no-parameters message
    // instead of an empty string.
    if (methodTypeSignature.getParameters().isEmpty() && methodTypeSignature.getBlockTypeSignature() == null) {
      String message = CodeInsightBundle.message("parameter.info.no.parameters");
      return context.setupUIComponentPresentation(message, -1, -1, !context.isUIComponentEnabled(), false, false,
                                                  context.getDefaultParameterColor());
    }
    StringBuilder sb = new StringBuilder();
    // The object returned is one of this signature's own parameter or block instances, which lets
    // the loops compare by reference.
    Object currentParameter = findNextParameter(methodTypeSignature, context);
    int highlightStartOffset = -1, highlightEndOffset = -1;
    for (RbsProcTypeSignature.Parameter parameter : methodTypeSignature.getParameters()) {
      if (!sb.isEmpty()) {
        sb.append(", ");
      }
      String parameterText = RbsRubyTypeSignaturePresenter.getPresentableText(containerTypeVariableTypes, Collections.emptyList(), parameter);
      // The offsets bracket the current parameter's text. With texts "Integer" and "String" and
      // the second one current, the start is 9 (after "Integer, ") and the end is 15.
      if (parameter == currentParameter) {
        highlightStartOffset = sb.length();
        highlightEndOffset = sb.append(parameterText).length();
      }
      else {
        sb.append(parameterText);
      }
    }
    RbsProcTypeSignature blockTypeSignature = methodTypeSignature.getBlockTypeSignature();
    if (blockTypeSignature != null) {
      if (!sb.isEmpty()) {
        sb.append(", ");
      }
      // The block prefix is part of the highlighted range when the block is the expected
      // parameter.
      String blockTypePrefix = methodTypeSignature.isBlockOptional() ? "?&" : "&";
      String blockText = RbsRubyTypeSignaturePresenter.getPresentableText(containerTypeVariableTypes, Collections.emptyList(), blockTypeSignature);
      if (blockTypeSignature == currentParameter) {
        highlightStartOffset = sb.length();
        highlightEndOffset = sb.append(blockTypePrefix).append(blockText).length();
      }
      else {
        sb.append(blockTypePrefix).append(blockText);
      }
    }
    return context.setupUIComponentPresentation(sb.toString(), highlightStartOffset, highlightEndOffset, !context.isUIComponentEnabled(), false,
                                                false, context.getDefaultParameterColor());
  }

  /**
   * Builds one item per resolved signature of the called method, for every receiver type that maps
   * to an RBS container.
   */
  private static @NotNull List<MyMethodData> createMethodData(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RPossibleCall call) {
    // A receiver typed as a union such as Integer | String is looked up once per member. Lambdas
    // returning null add nothing, because Stream.flatMap treats a null stream as empty.
    return RTypeUtil.flattenUnionAndIntersectionType(RTypeUtil.getTypeForReceiver(call)).stream().flatMap(contextType -> {
      RbsContainerSymbol containerSymbol = RbsRubyTypeUtil.findContainerSymbolForRubyType(project, searchScope, contextType);
      if (containerSymbol == null) {
        return null;
      }
      Stream<? extends Symbol> methodStream;
      String commandName;
      // A super call searches the parent definitions and uses the enclosing method's name as the
      // command, since the call itself names none.
      if (!RubyPsiUtil.isSuperCall(call)) {
        methodStream = containerSymbol.allChildren(project, searchScope);
        commandName = RubyPsiUtil.getCallCommand(call);
      }
      else {
        methodStream = containerSymbol.superChildren(project, searchScope);
        commandName = ObjectUtils.doIfNotNull(RubyPsiUtil.getContainingRMethod(call), element -> element.getName());
      }
      // A super call outside any method leaves no command, so this receiver type contributes
      // nothing.
      if (commandName == null) {
        return null;
      }
      // Only the first method symbol with the command's name, after the inlineInitialize mapping,
      // is used. All of that symbol's signatures become items.
      RbsMethodSymbol methodSymbol = methodStream
        .mapMulti(StreamUtil.select(RbsMethodSymbol.class))
        .filter(candidate -> candidate.getName().equals(commandName))
        .mapMulti(RbsContainerSymbolUtil.inlineInitialize(project, searchScope, containerSymbol))
        .findFirst().orElse(null);
      if (methodSymbol == null) {
        return null;
      }
      // Call contexts flagged by the inspection utility give no hint for this receiver type.
      if (RbsRubyInspectionUtil.isIgnoredCallContext(containerSymbol, methodSymbol, call)) {
        return null;
      }
      List<RType> containerTypeVariableTypes;
      Function<RbsTypeSignature, RbsTypeSignature> binding;
      // `Foo.new` resolves to `initialize`, bound through the instance type's variables
      if (containerSymbol instanceof RbsSingletonSymbol && isInitializeMethod(methodSymbol)) {
        containerTypeVariableTypes = Collections.emptyList();
        // UNTYPED is the fallback when the container holds no binding for the method's declaring
        // container.
        binding = ((RbsSingletonSymbol)containerSymbol).getOriginalSymbol().getTypeVariableBinding(project, searchScope).getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
      }
      else {
        // Other calls take the type arguments of the receiver type itself, such as the element
        // type of a generic collection.
        containerTypeVariableTypes = RbsRubyTypeVariableExtractor.getTypeArguments(contextType);
        binding = containerSymbol.getTypeVariableBinding(project, searchScope).getOrDefault(methodSymbol.getContainerSymbol(), RbsTypeSignatureBinding.UNTYPED);
      }
      // The binding is applied first and the resolver second, giving one MyMethodData per declared
      // overload.
      return methodSymbol.getMethodTypeSignatures(project, searchScope).stream().map(signature -> signature.apply(binding).apply(new RbsTypeSignatureResolver(project, searchScope))).map(signature -> new MyMethodData(containerTypeVariableTypes, commandName, signature));
    }).distinct().toList();
  }

  /**
   * Matches the given arguments against the signature and returns the parameter (or block signature)
   * expected next, or {@code null} if the arguments don't fit.
   */
  private static @Nullable Object findNextParameter(@NotNull RbsProcTypeSignature signature, @NotNull List<RPsiElement> args) {
    List<RbsProcTypeSignature.Parameter> parameters = signature.getParameters();
    // Positional parameters are consumed from the front in declaration order as arguments are
    // matched.
    LinkedList<RbsProcTypeSignature.Parameter> positionals = parameters.stream().filter(RbsProcTypeSignature.Parameter::isPositional).collect(Collectors.toCollection(LinkedList::new));
    // Keywords keep declaration order and the first one wins on a repeated name, so the first
    // unused keyword is the one suggested.
    Map<String, RbsProcTypeSignature.Parameter> keywords = parameters.stream().filter(RbsProcTypeSignature.Parameter::isKeyword).collect(Collectors.toMap(RbsProcTypeSignature.Parameter::getKeywordName, Function.identity(), (v1, v2) -> v1, LinkedHashMap::new));
    RbsProcTypeSignature.Parameter positionalRest = ContainerUtil.find(parameters, RbsProcTypeSignature.Parameter::isPositionalRest);
    RbsProcTypeSignature.Parameter keywordRest = ContainerUtil.find(parameters, RbsProcTypeSignature.Parameter::isKeywordRest);
    boolean hasKeywordArgument = false;
    for (RPsiElement arg : args) {
      switch (ArgMapping.getIncomingType(arg)) {
        case ASSOC -> {
          String keyword = ObjectUtils.doIfCast(arg, RAssoc.class, assoc -> assoc.getKeyText());
          // A keyword argument consumes its named keyword or falls back to the keyword rest. An
          // unknown keyword with no rest means the signature does not fit.
          if (ObjectUtils.coalesce(keywords.remove(keyword), keywordRest) == null) {
            return null;
          }
          hasKeywordArgument = true;
        }
        case NONE -> {
          // For (Integer, *String) and three plain arguments, the first takes Integer and the
          // other two fall to the rest, which is then also the next parameter.
          if (ObjectUtils.coalesce(positionals.poll(), positionalRest) == null) {
            return null;
          }
        }
        case HASH_TO_ARG -> {
          // A double splat can supply any remaining keyword, and a splat can supply any remaining
          // positional, so nothing is left to suggest for those.
          keywords.clear();
          hasKeywordArgument = true;
        }
        case ARRAY_TO_ARG -> positionals.clear();
        case FORWARDING -> {
          return null;
        }
      }
    }
    // After a keyword argument, positionals are no longer suggested; the order is the first unused
    // keyword, then the keyword rest, then the block. For (Integer, name: String) with arguments 1
    // and name: "x", this reaches the block, which may be null.
    Object nextPositional = ObjectUtils.coalesce(positionals.poll(), positionalRest);
    if (hasKeywordArgument || nextPositional == null) {
      Object nextKeyword = ObjectUtils.coalesce(ContainerUtil.getFirstItem(keywords.values()), keywordRest);
      if (nextKeyword == null) {
        return signature.getBlockTypeSignature();
      }
      else {
        return nextKeyword;
      }
    }
    else return nextPositional;
  }

  /**
   * Matches the owner's arguments before the UI context's current index against the signature; a
   * negative index gives no current parameter.
   */
  private static @Nullable Object findNextParameter(@NotNull RbsMethodTypeSignature methodTypeSignature, @NotNull ParameterInfoUIContext context) {
    int index = context.getCurrentParameterIndex();
    if (index < 0) {
      return null;
    }
    return findNextParameter(methodTypeSignature, ContainerUtil.getFirstItems(((RPossibleCall)context.getParameterOwner()).getArguments(), index));
  }

  private static int getCurrentParameterIndex(@NotNull RPossibleCall possibleCall, @NotNull UpdateParameterInfoContext context) {
    int caretOffset = context.getOffset();
    if (possibleCall instanceof RCall call) {
      RListOfExpressions arguments = call.getCallArguments();
      PsiElement command = call.getPsiCommand();
      // The caret counts as inside the argument area once it is at least one character past the
      // command, as after "foo " in a command call.
      if (command.getTextRange().getEndOffset() + 1 <= caretOffset) {
        if (arguments instanceof REmptyListOfExpressionsImpl) {
          return 0;
        }
        // Clamping to the arguments' start makes a caret in the gap before the first argument
        // count as the first argument.
        return ParameterInfoUtils.getCurrentParameterIndex(arguments.getNode(), Math.max(arguments.getTextOffset(), caretOffset), RubyTokenTypes.tCOMMA);
      }
      return ParameterInfoUtils.getCurrentParameterIndex(arguments.getNode(), caretOffset, RubyTokenTypes.tCOMMA);
    }
    else if (possibleCall instanceof RAssignmentExpression assignment) {
      PsiElement operation = assignment.getOperation();
      // For an assignment such as obj.attr = value, the index is 0 once the caret is past the
      // operator, and -1 otherwise.
      return operation != null && operation.getTextRange().getEndOffset() <= caretOffset ? 0 : -1;
    }
    // Any other owner gets index 0 only when the caret is strictly after its end.
    return possibleCall.getTextRange().getEndOffset() < caretOffset ? 0 : -1;
  }

  private static boolean isInitializeMethod(@NotNull RbsMethodSymbol method) {
    // Only instance-side declarations named initialize qualify, so a singleton method with that
    // name is not treated this way.
    return method.getDeclarationType() == RbsDeclarationType.INSTANCE_DECLARATION && "initialize".equals(method.getName());
  }

  /**
   * One hint item: a resolved signature together with the command it was found for and the
   * receiver's type arguments used to present it.
   */
  public static class MyMethodData {

    private final List<RType> myContainerTypeVariableTypes;
    private final String myCommand;
    private final RbsMethodTypeSignature myMethodTypeSignature;

    private MyMethodData(@NotNull List<RType> containerTypeVariableTypes, @NotNull String command, @NotNull RbsMethodTypeSignature methodTypeSignature) {
      myContainerTypeVariableTypes = containerTypeVariableTypes;
      myCommand = command;
      myMethodTypeSignature = methodTypeSignature;
    }

    public @NotNull String getCommand() {
      return myCommand;
    }

    @Override
    public int hashCode() {
      // Hashes the same components that equals compares, keeping both consistent for distinct().
      return Objects.hash(myContainerTypeVariableTypes, myCommand, myMethodTypeSignature.getTypeParameters(), myMethodTypeSignature.getParameters(), myMethodTypeSignature.hasUntypedParameters(), myMethodTypeSignature.getSelfTypeSignature(), myMethodTypeSignature.isBlockOptional(), myMethodTypeSignature.getBlockTypeSignature());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
        return false;
      }
      MyMethodData that = (MyMethodData)obj;
      // Signatures are compared by their components rather than by identity, so equal-looking
      // signatures from different lookups merge into one item.
      return  myContainerTypeVariableTypes.equals(that.myContainerTypeVariableTypes) &&
         myCommand.equals(that.myCommand) &&
         myMethodTypeSignature.getTypeParameters().equals(that.myMethodTypeSignature.getTypeParameters()) &&
         myMethodTypeSignature.getParameters().equals(that.myMethodTypeSignature.getParameters()) &&
         myMethodTypeSignature.hasUntypedParameters() == that.myMethodTypeSignature.hasUntypedParameters() &&
         Objects.equals(myMethodTypeSignature.getSelfTypeSignature(), that.myMethodTypeSignature.getSelfTypeSignature()) &&
         myMethodTypeSignature.isBlockOptional() == that.myMethodTypeSignature.isBlockOptional() &&
         Objects.equals(myMethodTypeSignature.getBlockTypeSignature(), that.myMethodTypeSignature.getBlockTypeSignature());
    }
  }
}
