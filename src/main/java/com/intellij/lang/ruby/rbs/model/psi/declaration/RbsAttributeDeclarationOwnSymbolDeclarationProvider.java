/*
 * Supplies the one symbol declaration of an RBS attribute member, so that the attribute can be
 * resolved, presented and navigated to. getDeclarations needs both the symbol of the enclosing
 * container and the member's name, and returns an empty list if either is null. The private record
 * exposes the member as the declaring element. It uses the range of the member's method name,
 * relative to the member, for both the declaration and the navigation target. It rebuilds an
 * attribute symbol from the member's current properties on each getSymbol call.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.impl.RbsAttributeMemberImpl;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

final class RbsAttributeDeclarationOwnSymbolDeclarationProvider implements PsiOwnSymbolDeclarationProvider<RbsAttributeMemberImpl> {
  @Override
  public @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull RbsAttributeMemberImpl element) {
    var container = element.getContainerDeclaration();
    var containerSymbol = container == null ? null : ExtensionsKt.getSymbol(container, RbsContainerSymbol.class);
    String name = element.getName();
    // No declaration is made without a container symbol and a name, so the record's non-null
    // fields always hold values.
    return containerSymbol == null || name == null ? List.of() : List.of(new MyDeclaration(element, containerSymbol, name));
  }

  private record MyDeclaration(@NotNull RbsAttributeMemberImpl element, @NotNull RbsContainerSymbol container, @NotNull String name)
    implements RbsPsiSymbolDeclaration {
    /**
     * Gives the method name's range relative to the member by shifting it left by the member's
     * start offset. For example, a member at 40 with a name at 47..50 gives 7..10; without a
     * method name the result is the empty range.
     */
    private static TextRange range(@NotNull RbsAttributeMemberImpl element) {
      RbsMethodName name = element.getMethodName();
      return name == null ? TextRange.EMPTY_RANGE : name.getTextRange().shiftLeft(element.getTextRange().getStartOffset());
    }

    @Override
    public @NotNull PsiElement getDeclaringElement() {
      return element;
    }

    @Override
    public @NotNull TextRange getRangeInDeclaringElement() {
      return range(element);
    }

    @Override
    public @NotNull RbsAttributeSymbol getSymbol() {
      // Visibility, attribute type, declaration type, the overrides flag and the variable name are
      // read from the element on each call, so the symbol reflects the current PSI. The container
      // and name come from the record.
      return new RbsAttributeSymbol(element.getVisibility(), element.getAttributeType(), element.getDeclarationType(), container, name,
                                    element.isOverridesAttributeVariable(), element.getAttributeVariableName());
    }

    @Override
    public @NotNull NavigationTarget getNavigationTarget() {
      // The navigation target computes its range from the element through the same range function,
      // and takes its presentation from the symbol built just above.
      var target = new PsiElementNavigationTarget<>(element, MyDeclaration::range, TargetPresentationUtil.createTargetPresentation(getSymbol(), element));
      target.setLinkTextAttributes(RubyHighlighter.IDENTIFIER);
      return target;
    }
  }
}
