/*
 * Decides whether an RBS-based check of a Ruby call should be skipped because Ruby code overrides
 * the method that the RBS signature describes. The call-context and method-context overloads only
 * unwrap the container symbol and the method symbol, then delegate to the three-argument version.
 * That version walks the receiver's ancestors looking for a Ruby method definition.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.ruby.model.impl.RbsRubyContainerSymbol;
import com.intellij.lang.ruby.rbs.ruby.types.RbsRubyTypeSignatureUtil;
import com.intellij.ruby.rbs.common.util.Fqn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

public final class RbsRubyInspectionUtil {
  /**
   * Both instance and class methods count as overriding definitions, because the lookup below
   * matches by name and checks the type only against this set.
   */
  private static final TypeSet METHOD_TYPES = TypeSet.of(Type.INSTANCE_METHOD, Type.CLASS_METHOD);

  private RbsRubyInspectionUtil() {
  }

  public static boolean isIgnoredCallContext(@NotNull RbsRubyTypeSignatureUtil.CallContext context, @NotNull RPsiElement call) {
    return isIgnoredCallContext(context.getContainerSymbol(), context.getSymbol(), call);
  }

  public static boolean isIgnoredMethodContext(@NotNull RbsRubyTypeSignatureUtil.MethodContext context, @NotNull RPsiElement call) {
    return isIgnoredCallContext(context.getContainerSymbol(), context.getSymbol(), call);
  }

  // the receiver's class has no RBS of its own and its Ruby code overrides the method the RBS signature belongs to:
  // a Ruby method of the receiver's class or of an ancestor below the container of the signature
  public static boolean isIgnoredCallContext(@NotNull RbsContainerSymbol container, @NotNull RbsMethodSymbol method,
                                             @NotNull RPsiElement call) {
    // Only containers that are RbsRubyContainerSymbol are considered; for any other container the
    // call is never ignored.
    if (!(container instanceof RbsRubyContainerSymbol)) return false;
    // For a binary expression such as a + b, the receiver is the type of the left operand; for
    // other calls it is the call's receiver type. An unknown type gives null, and then the call is
    // not ignored.
    Symbol receiver = RTypeUtilCore.getBirthTypeSymbol(
      call instanceof RBinaryExpression binary ? RTypeUtil.getType(binary.getLeftOperand()) : RTypeUtil.getTypeForReceiver(call));
    if (receiver == null) return false;
    List<ResolveAncestor> ancestors = new ArrayList<>(SymbolHierarchy.getAncestorsCaching(receiver, call));
    // The list is walked reversed, and the walk stops at the first ancestor whose FQN is
    // equivalent to the signature's container. Only the ancestors reached before that point are
    // checked for an override.
    Collections.reverse(ancestors);
    for (ResolveAncestor ancestor : ancestors) {
      Symbol symbol = ancestor.getSymbol();
      // Reaching the signature's own container ends the search with false, so a method defined in
      // that container or in anything after it in the reversed order never counts.
      if (Fqn.of(symbol.getFQNWithNesting()).isEquivalentTo(method.getContainerFqn())) return false;
      Symbol rubyMethod = Symbol.getSymbolByFilter(
        symbol, s -> method.getName().equals(s.getName()) && METHOD_TYPES.contains(s.getType()), call);
      // A same-named method symbol counts only when its PSI is a Ruby def (RMethod). For example,
      // with method to_s and a reversed list [Bar, Foo, Object] where Foo is the container, a def
      // to_s in Bar returns true; otherwise reaching Foo returns false.
      if (rubyMethod != null && rubyMethod.getPsiElement() instanceof RMethod) return true;
    }
    // Also false when the walk never meets the container and no ancestor had a Ruby definition.
    return false;
  }
}
