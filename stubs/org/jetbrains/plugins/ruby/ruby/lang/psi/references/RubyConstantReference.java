// Stand-in helper (not in the Ruby plugin's API): the reference of a constant used in Ruby code.
package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.reference.PsiSymbolReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyPsiImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyConstantSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;

/**
 * Resolves the name, from the innermost nesting outwards, to the class, module or constant the Ruby sources declare or
 * the registered Ruby symbol providers give ({@link SymbolUtil#findConstantByFQN}), else to the module or constant a
 * top-level symbol provider finds in the element's resolve scope; as a symbol of the Ruby model.
 */
public final class RubyConstantReference extends PsiSymbolReferenceBase<RConstant> {
  private static final TypeSet TYPES = TypeSet.of(Type.CLASS, Type.MODULE, Type.CONSTANT);

  public RubyConstantReference(@NotNull RConstant element) {
    super(element, TextRange.from(0, element.getTextLength()));
  }

  @Override
  protected @NotNull Collection<? extends Symbol> resolveReferenceImpl() {
    for (FQN fqn : SymbolUtil.getFQNsInNesting(myElement.getFQNWithNesting(), RubyPsiImpl.nesting(myElement))) {
      var symbol = SymbolUtil.findConstantByFQN(myProject, TYPES, fqn, myElement);
      if (symbol != null) {
        Type type = symbol.getType();
        return List.of(type == Type.CLASS ? new RubyClassSymbol(fqn) : type == Type.MODULE ? new RubyModuleSymbol(fqn) : new RubyConstantSymbol(fqn));
      }
      RubySymbol found = RubyModuleSymbol.find(myProject, mySearchScope, fqn)
        .<RubySymbol>map(it -> it)
        .or(() -> RubyTopLevelSymbolProvider.findSymbol(RubyConstantSymbol.class, myProject, mySearchScope, fqn, null))
        .orElse(null);
      if (found != null) return List.of(found);
    }
    return List.of();
  }
}
