package com.intellij.lang.ruby.rbs.ruby.inspections;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyContainerSymbol;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public final class RbsRubyInspectionUtil {
  private static final TypeSet METHOD_TYPES = TypeSet.of(Type.INSTANCE_METHOD, Type.CLASS_METHOD);

  private RbsRubyInspectionUtil() {
  }

  public static boolean isIgnoredCallContext(@NotNull RbsRubyTypeSignatureUtil.CallContext context, @NotNull RPsiElement call) {
    return isIgnoredCallContext(context.getContainerSymbol(), context.getSymbol(), call);
  }

  public static boolean isIgnoredMethodContext(@NotNull RbsRubyTypeSignatureUtil.MethodContext context, @NotNull RPsiElement call) {
    return isIgnoredCallContext(context.getContainerSymbol(), context.getSymbol(), call);
  }

  // the receiver's class has no RBS of its own and its Ruby code overrides the method the RBS signature belongs to
  public static boolean isIgnoredCallContext(@NotNull RbsContainerSymbol container, @NotNull RbsMethodSymbol method,
                                             @NotNull RPsiElement call) {
    if (!(container instanceof RbsRubyContainerSymbol)) return false;
    Symbol receiver = RTypeUtilCore.getBirthTypeSymbol(
      call instanceof RBinaryExpression binary ? RTypeUtil.getType(binary.getLeftOperand()) : RTypeUtil.getTypeForReceiver(call));
    Symbol rubyMethod = receiver == null ? null : SymbolUtil.findSymbolInHierarchy(receiver, method.getName(), METHOD_TYPES, call);
    return rubyMethod != null && rubyMethod.getPsiElement() instanceof RMethod;
  }
}
