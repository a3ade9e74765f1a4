// Stand-in for the Ruby plugin's ParamDefProviderBase: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Describes the arguments of methods of classes and modules (by method name) with {@link ParamDefExpression}s.
 * A call matches when its receiver (or, without one, the scope the symbol providers give or else the enclosing class)
 * is the class or has it as an ancestor; calls of {@code ...Helper} module methods match in ERB views.
 */
public abstract class ParamDefProviderBase {
  public static final ExtensionPointName<ParamDefProviderBase> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.paramDefProvider");

  private Map<FQN, Map<String, ParamDefExpression>> myDefs;

  protected abstract void registerParamDefs();

  protected final void register(@NotNull FQN fqn, @NotNull Consumer<Registrar> definitions) {
    definitions.accept((name, expression) -> myDefs.computeIfAbsent(fqn, k -> new HashMap<>()).put(name, expression));
  }

  private synchronized @NotNull Map<FQN, Map<String, ParamDefExpression>> defs() {
    if (myDefs == null) {
      myDefs = new HashMap<>();
      registerParamDefs();
    }
    return myDefs;
  }

  /** The registered description of the call's arguments, if any. */
  public static @Nullable ParamDefExpression find(@NotNull RCall call) {
    for (ParamDefProviderBase provider : EP_NAME.getExtensionList()) {
      for (Map.Entry<FQN, Map<String, ParamDefExpression>> entry : provider.defs().entrySet()) {
        ParamDefExpression expression = entry.getValue().get(call.getCommand());
        if (expression != null && matches(call, entry.getKey())) return expression;
      }
    }
    return null;
  }

  private static boolean matches(@NotNull RCall call, @NotNull FQN fqn) {
    Symbol scope;
    if (call.getReceiver() != null) {
      scope = RTypeUtilCore.getBirthTypeSymbol(RTypeUtil.getType(call.getReceiver()));
    }
    else {
      if (fqn.getShortName().endsWith("Helper") && call.getContainingFile().getLanguage() == ErbLanguage.INSTANCE) return true;
      scope = symbolScope(call);
    }
    if (scope == null) return false;
    List<ResolveAncestor> ancestors = SymbolHierarchy.getAncestorsCaching(scope, call);
    return scope.getFQNWithNesting().equals(fqn) || ancestors.stream().anyMatch(a -> a.getSymbol().getFQNWithNesting().equals(fqn));
  }

  private static @Nullable Symbol symbolScope(@NotNull PsiElement element) {
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      Symbol scope = provider.getSymbolScope(element);
      if (scope != null) return scope;
    }
    return SymbolUtil.getScopeContextWithCaching(element);
  }

  @FunctionalInterface
  public interface Registrar {
    void define(@NotNull String methodName, @NotNull ParamDefExpression expression);
  }
}
