// Stand-in for the Ruby plugin's RubyDocumentationProvider: only a method's signature, typed by the registered presentation providers.
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyMethodTypeDocPresentationProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

import java.util.ArrayList;
import java.util.List;

/**
 * For the name of a method definition or of a call (resolved through the receiver's type; {@code X.new} to X's
 * {@code initialize}), prints {@code def NAME(PARAM: TYPE, ...) -> TYPE}: each type is the first a
 * {@link RubyMethodTypeDocPresentationProvider} gives (for a call, with the positional argument passed for the parameter).
 */
public final class RubyDocumentationProvider implements DocumentationProvider {
  @Override
  public @Nullable String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
    RCall call = PsiTreeUtil.getParentOfType(element, RCall.class, false);
    while (call != null && !PsiTreeUtil.isAncestor(call.getPsiCommand(), element, false)) call = PsiTreeUtil.getParentOfType(call, RCall.class);
    RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class, false);
    Symbol symbol;
    if (call != null) {
      RType receiver = RTypeUtil.getTypeForReceiver(call);
      symbol = receiver.getMemberForName(call.getCommand(), RMethodSymbol.class::isInstance, call);
      // `X.new` shows X's `initialize`, as parameter info does
      if ("new".equals(call.getCommand()) && receiver instanceof RModuleType module) {
        RType instance = RTypeFactory.createTypeBySymbol(((SingletonClassSymbol)module.getSymbol()).getOriginSymbol());
        symbol = ObjectUtils.coalesce(instance.getMemberForName("initialize", RMethodSymbol.class::isInstance, call), symbol);
      }
    }
    else if (method != null && PsiTreeUtil.isAncestor(method.getMethodName(), element, false)) {
      symbol = RTypeUtil.getTypeForSelf(element).getMemberForName(method.getName(), RMethodSymbol.class::isInstance, method);
    }
    else return null;
    // A name that resolves to anything but a method, such as a class or a constant, gets null
    // here, while the Ruby plugin's provider also documents those.
    if (!(symbol instanceof RMethodSymbol methodSymbol)) return null;
    List<RPsiElement> arguments = call == null ? List.of() : call.getArguments();
    List<String> parameters = new ArrayList<>();
    List<ArgumentInfo> infos = methodSymbol.getArgumentInfos();
    for (int i = 0; infos != null && i < infos.size(); i++) {
      RPsiElement argument = i < arguments.size() && infos.get(i).getType().isPositional() ? arguments.get(i) : null;
      String type = null;
      for (RubyMethodTypeDocPresentationProvider provider : RubyMethodTypeDocPresentationProvider.EP_NAME.getExtensionList()) {
        if (type == null) type = provider.getMethodParameterTypeText(infos.get(i), methodSymbol, call, argument);
      }
      parameters.add(infos.get(i).getName() + (type == null ? "" : ": " + type));
    }
    String returnType = null;
    for (RubyMethodTypeDocPresentationProvider provider : RubyMethodTypeDocPresentationProvider.EP_NAME.getExtensionList()) {
      if (returnType == null) returnType = provider.getMethodReturnTypeText(methodSymbol, call);
    }
    return "def " + methodSymbol.getName() + "(" + String.join(", ", parameters) + ")" + (returnType == null ? "" : " -> " + returnType);
  }
}
