// Stand-in for the Ruby plugin's SymbolicTypeInferenceProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Lets plugins give the values (types) of calls, constants, variables and parameters during type inference; null:
 * no opinion. Providers of {@link #EP_NAME} are asked first, those of {@link #WEAK_EP_NAME} when none answered.
 */
public interface SymbolicTypeInferenceProvider {
  ExtensionPointName<SymbolicTypeInferenceProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.symbolicTypeInferenceProvider");
  ExtensionPointName<SymbolicTypeInferenceProvider> WEAK_EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.weakSymbolicTypeInferenceProvider");

  default @Nullable List<SymbolicExpression> evaluateBlockParameters(@NotNull SymbolicExpressionProvider provider,
                                                                     @NotNull SymbolicExecutionContext context,
                                                                     @NotNull SymbolicCall methodCall,
                                                                     @NotNull TypeInferenceInstance.CallContext callContext,
                                                                     @NotNull List<ArgumentInfo> argumentInfos) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateConstant(@NotNull SymbolicExpressionProvider provider, @NotNull SymbolicExecutionContext context,
                                                        @NotNull RConstant constant, @NotNull PsiElement invocationPoint) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateField(@NotNull SymbolicExpressionProvider provider, @NotNull SymbolicExecutionContext context,
                                                     @NotNull RField field, @NotNull PsiElement invocationPoint) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateGlobalVariable(@NotNull SymbolicExpressionProvider provider,
                                                              @NotNull SymbolicExecutionContext context,
                                                              @NotNull RGlobalVariable globalVariable, @NotNull PsiElement invocationPoint) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateSymbolicCall(@NotNull SymbolicExpressionProvider provider, @NotNull SymbolicExecutionContext context,
                                                            @NotNull SymbolicCall symbolicCall,
                                                            @NotNull TypeInferenceInstance.CallContext callContext) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateConstructorCall(@NotNull SymbolicExpressionProvider provider,
                                                               @NotNull SymbolicExecutionContext context, @NotNull SymbolicCall symbolicCall,
                                                               @NotNull TypeInferenceInstance.CallContext callContext) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateSuperCall(@NotNull SymbolicExpressionProvider provider, @NotNull SymbolicExecutionContext context,
                                                         @NotNull SymbolicCall superCall, @NotNull TypeInferenceInstance.CallContext callContext) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateYieldCall(@NotNull SymbolicExpressionProvider provider, @NotNull SymbolicExecutionContext context,
                                                         @NotNull SymbolicCall yieldCall, @NotNull TypeInferenceInstance.CallContext callContext) {
    return null;
  }

  default @Nullable SymbolicExpression evaluateMethodParameter(@NotNull SymbolicExpressionProvider provider,
                                                               @NotNull SymbolicExecutionContext context, @NotNull RIdentifier identifier,
                                                               @NotNull PsiElement invocationPoint) {
    return null;
  }

  /** The type of the call's receiver, or of self when it has none. */
  static @NotNull RType getReceiverType(@NotNull SymbolicCall call, @Nullable TypeInferenceComponent component,
                                        @NotNull TypeInferenceInstance.CallContext callContext) {
    SymbolicExpression receiver = call.getReceiver();
    return (receiver != null ? receiver : callContext.getSelf()).getType(component);
  }
}
