/*
 * Records one call argument as three values: how it is passed (its incoming type), an optional
 * keyword name and an inferred type. Instances are built either from a PSI argument or from
 * symbolic-execution argument info and never change afterwards. The PSI factory splits a keyword
 * pair (RAssoc) into its key text and the type of its value, and gives every other argument no
 * key. The type stays REmptyType when includeType is false or when the one-argument symbolic
 * factory is used. The two-argument symbolic factory infers the type through the context's
 * TypeInferenceComponent.
 */
package com.intellij.lang.ruby.rbs.ruby.types;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;

class RbsRubyCallArgument {
  private final @NotNull IncomingType myIncomingType;
  /**
   * Always null for non-pair arguments built from PSI; for symbolic info it is whatever the info
   * reports.
   */
  private final @Nullable String myKeyName;
  private final @NotNull RType myType;

  private RbsRubyCallArgument(@NotNull IncomingType incomingType,
                              @Nullable String keyName,
                              @NotNull RType type) {
    myIncomingType = incomingType;
    myKeyName = keyName;
    myType = type;
  }

  public @NotNull IncomingType getIncomingType() {
    return myIncomingType;
  }

  public @Nullable String getKeyName() {
    return myKeyName;
  }

  public @NotNull RType getType() {
    return myType;
  }

  static @NotNull RbsRubyCallArgument fromPsiElement(@NotNull PsiElement argument, boolean includeType) {
    // The incoming type is read from the whole element before the pair check, so a keyword pair
    // keeps the kind ArgMapping gives the pair itself.
    IncomingType incomingType = ArgMapping.getIncomingType(argument);

    if (argument instanceof RAssoc assoc) {
      String keyName = assoc.getKeyText();
      // The type is taken from the pair's value rather than the whole pair, so the key never
      // affects it.
      RType type = includeType ? RTypeUtil.getType(assoc.getValue()) : REmptyType.INSTANCE;

      return new RbsRubyCallArgument(incomingType, keyName, type);
    }

    RType type = includeType ? RTypeUtil.getType(argument) : REmptyType.INSTANCE;

    return new RbsRubyCallArgument(incomingType, null, type);
  }

  /**
   * Only kind and key are needed here; the type is left empty, so callers that compare types
   * should use the context overload.
   */
  static @NotNull RbsRubyCallArgument fromSymbolicArgumentInfo(@NotNull SymbolicCall.SymbolicArgumentInfo argumentInfo) {
    IncomingType incomingType = argumentInfo.getType();
    String keyName = argumentInfo.getKeyName();

    return new RbsRubyCallArgument(incomingType, keyName, REmptyType.INSTANCE);
  }

  static @NotNull RbsRubyCallArgument fromSymbolicArgumentInfo(@NotNull SymbolicExecutionContext context,
                                                               @NotNull SymbolicCall.SymbolicArgumentInfo argumentInfo) {

    IncomingType incomingType = argumentInfo.getType();
    String keyName = argumentInfo.getKeyName();
    // The type comes from the symbolic expression, evaluated with the type inference component of
    // the given context.
    RType type = argumentInfo.getExpression().getType(context.getComponent(TypeInferenceComponent.class));

    return new RbsRubyCallArgument(incomingType, keyName, type);
  }
}
