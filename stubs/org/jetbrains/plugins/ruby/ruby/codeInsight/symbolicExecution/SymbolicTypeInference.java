// Stand-in helper (not in the Ruby plugin's API): asks the symbolic type inference providers for the type of an element.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeWithNilability;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RYieldStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * One evaluation step: the element's call (its receiver and arguments typed by {@link RTypeUtil}) or variable is handed
 * to the registered providers, strong ones first; the first answer's type is the result.
 */
public final class SymbolicTypeInference {
  private static final ThreadLocal<Set<PsiElement>> IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);

  private SymbolicTypeInference() {
  }

  public static @Nullable RTypeWithNilability inferType(@NotNull RPsiElement element) {
    if (!IN_PROGRESS.get().add(element)) return null;
    try {
      SymbolicExecutionContext context = new SymbolicExecutionContext();
      Provider provider = new Provider(element, context);
      for (ExtensionPointName<SymbolicTypeInferenceProvider> ep :
        List.of(SymbolicTypeInferenceProvider.EP_NAME, SymbolicTypeInferenceProvider.WEAK_EP_NAME)) {
        for (SymbolicTypeInferenceProvider p : ep.getExtensionList()) {
          SymbolicExpression result = evaluate(p, provider, context, element);
          if (result != null) {
            TypeInferenceComponent types = context.getComponent(TypeInferenceComponent.class);
            NilAnalysisComponent nils = context.getComponent(NilAnalysisComponent.class);
            return new RTypeWithNilability(result.getType(types), nils == null ? ThreeState.UNSURE : nils.getCanBeNil(result));
          }
        }
      }
      return null;
    }
    finally {
      IN_PROGRESS.get().remove(element);
    }
  }

  /** The receiver's type after the call: the weak providers may refine it (e.g. what a collection holds after adding to it). */
  public static @NotNull RType refineReceiverType(@NotNull RCall call, @NotNull RType receiverType) {
    SymbolicExecutionContext context = new SymbolicExecutionContext();
    Provider provider = new Provider(call, context);
    SymbolicCall symbolicCall = call(provider, call, receiverType);
    for (SymbolicTypeInferenceProvider p : SymbolicTypeInferenceProvider.WEAK_EP_NAME.getExtensionList()) {
      p.evaluateSymbolicCall(provider, context, symbolicCall, callContext(provider, call));
    }
    return Objects.requireNonNull(symbolicCall.getReceiver()).getType(context.getComponent(TypeInferenceComponent.class));
  }

  private static @Nullable SymbolicExpression evaluate(@NotNull SymbolicTypeInferenceProvider p, @NotNull Provider provider,
                                                       @NotNull SymbolicExecutionContext context, @NotNull RPsiElement element) {
    if (element instanceof RConstant constant) return p.evaluateConstant(provider, context, constant, element);
    if (element instanceof RField field) return p.evaluateField(provider, context, field, element);
    if (element instanceof RGlobalVariable variable) return p.evaluateGlobalVariable(provider, context, variable, element);
    RArgument parameter = element instanceof RIdentifier || element instanceof RArgument ? RArgumentNavigator.getByParameter(element) : null;
    if (parameter != null) {
      RArgumentList list = (RArgumentList)parameter.getParent();
      RBlockCall blockCall = RBlockCallNavigator.getByBlockParameters(list);
      if (blockCall == null) {
        PsiElement name = element instanceof RIdentifier ? element : parameter.getIdentifier();
        return name instanceof RIdentifier identifier ? p.evaluateMethodParameter(provider, context, identifier, element) : null;
      }
      List<SymbolicExpression> values = p.evaluateBlockParameters(provider, context, call(provider, blockCall), callContext(provider, blockCall),
                                                                  list.getArgumentInfos());
      int index = list.getArguments().indexOf(parameter);
      return values == null || index >= values.size() ? null : values.get(index);
    }
    if (element instanceof RIdentifier identifier && RTypeUtil.isLocalVariable(identifier)) return null;
    if (!(element instanceof RPossibleCall possibleCall)) return null;
    SymbolicCall call = call(provider, possibleCall);
    TypeInferenceInstance.CallContext callContext = callContext(provider, possibleCall);
    if (element instanceof RYieldStatement) return p.evaluateYieldCall(provider, context, call, callContext);
    if (RubyPsiUtil.isSuperCall(element)) return p.evaluateSuperCall(provider, context, call, callContext);
    if ("new".equals(call.getName()) && (call.getReceiver() != null ||
                                       callContext.getSelf().getType(context.getComponent(TypeInferenceComponent.class)) instanceof RModuleType)) {
      return p.evaluateConstructorCall(provider, context, call, callContext);
    }
    return p.evaluateSymbolicCall(provider, context, call, callContext);
  }

  private static @NotNull SymbolicCall call(@NotNull Provider provider, @NotNull RPossibleCall call) {
    RPsiElement receiver = (call instanceof RBlockCall b ? b.getCall() : call) instanceof RCall c ? c.getReceiver() : null;
    return call(provider, call, receiver == null ? null : RTypeUtil.getType(receiver));
  }

  private static @NotNull SymbolicCall call(@NotNull Provider provider, @NotNull RPossibleCall call, @Nullable RType receiverType) {
    List<SymbolicCall.SymbolicArgumentInfo> arguments = new ArrayList<>();
    for (RPsiElement argument : call.getArguments()) {
      PsiElement value = argument instanceof RAssoc assoc ? assoc.getValue() : argument;
      arguments.add(new SymbolicCall.SymbolicArgumentInfo(ArgMapping.getIncomingType(argument),
                                                          argument instanceof RAssoc assoc ? assoc.getKeyText() : null,
                                                          provider.typed(RTypeUtil.getType(value))));
    }
    return new SymbolicCall(String.valueOf(call.getCommand()), receiverType == null ? null : provider.typed(receiverType),
                            arguments, RubyPsiUtil.isBlockGivenToPsiElement(call), false);
  }

  private static @NotNull TypeInferenceInstance.CallContext callContext(@NotNull Provider provider, @NotNull RPossibleCall call) {
    RCodeBlock block = call instanceof RBlockCall blockCall ? blockCall.getBlock() : null;
    return new TypeInferenceInstance.CallContext(call, call, provider.mySelf, block);
  }

  private static final class Provider implements SymbolicExpressionProvider {
    private final Project myProject;
    private final SymbolicExecutionContext myContext;
    private final SymbolicExpression mySelf = new SymbolicExpression("self");
    private int myCount;

    private Provider(@NotNull PsiElement element, @NotNull SymbolicExecutionContext context) {
      myProject = element.getProject();
      myContext = context;
      RType self = RTypeUtil.getTypeForSelf(element);
      context.withComponent(TypeInferenceComponent.class, c -> c.updateSymbolicExpressionType(mySelf, self));
    }

    private @NotNull SymbolicExpression typed(@NotNull RType type) {
      SymbolicExpression expression = createSymbolicVariable();
      myContext.withComponent(TypeInferenceComponent.class, c -> c.updateSymbolicExpressionType(expression, type));
      return expression;
    }

    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    @Override
    public @NotNull SymbolicExpression createSymbolicVariable() {
      return new SymbolicExpression("v" + myCount++);
    }

    @Override
    public @NotNull SymbolicExpression getSymbolicExpression(@NotNull PsiElement element, @NotNull SymbolicExecutionContext context) {
      return createSymbolicVariable();
    }

    @Override
    public @NotNull SymbolicExpression readAtEntryPoint(@NotNull String name) {
      SymbolicExpression value = myContext.getLocalMemory().readLocalValue(name);
      return value != null ? value : new SymbolicExpression(name);
    }

    @Override
    public boolean isSelfExpression(@NotNull SymbolicExpression expression) {
      return expression == mySelf;
    }
  }
}
