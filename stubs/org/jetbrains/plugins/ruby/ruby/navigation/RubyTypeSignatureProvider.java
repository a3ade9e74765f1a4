// Stand-in for the Ruby plugin's RubyTypeSignatureProvider: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.navigation;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolService;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

/** Gives the type signatures (e.g. in RBS) of a Ruby declaration. */
public interface RubyTypeSignatureProvider {
  ExtensionPointName<RubyTypeSignatureProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyTypeSignatureProvider");

  @NotNull List<? extends Symbol> getTypeSignatures(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull Symbol declaration);

  boolean isAvailable(@NotNull Project project, @NotNull PsiFile file);

  /**
   * The innermost declaration at the element (the element itself too when {@code includeSelf}): a method, class,
   * module, alias, attribute call, assigned constant or field (as PSI symbols), or an assigned global variable (as
   * {@link RubyGlobalVariableSymbol}).
   */
  static @Nullable Symbol getParentDeclaration(@Nullable PsiElement element, boolean includeSelf) {
    for (PsiElement e = includeSelf ? element : element == null ? null : element.getParent(); e != null && !(e instanceof RFile);
         e = e.getParent()) {
      if (e instanceof RGlobalVariable variable && RubyPsiUtilCore.isDeclaration(variable)) return new RubyGlobalVariableSymbol(variable.getName());
      if ((e instanceof RConstant || e instanceof RField) && RubyPsiUtilCore.isDeclaration(e) ||
          e instanceof RMethod || e instanceof RContainer || e instanceof RAliasStatement ||
          e instanceof RCall call && call.getCallType() instanceof RubyAttrCallTypeImpl) {
        return PsiSymbolService.getInstance().asSymbol(e);
      }
    }
    return null;
  }
}
