/*
 * Supplies the one symbol declaration of an RBS alias member, so that the alias's new name can be
 * resolved, presented and navigated to. getDeclarations looks up the symbol of the enclosing
 * container and the alias method name. If either is missing it returns an empty list. Otherwise it
 * wraps the element, the container symbol and the name in the private record. The record builds a
 * new method-alias symbol on every getSymbol call. It uses the range of the member's first method
 * name both as the declaration range and as the navigation range.
 */
package com.intellij.lang.ruby.rbs.model.psi.declaration;

import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodAliasSymbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodName;
import com.intellij.ruby.rbs.common.psi.impl.RbsAliasMemberImpl;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiOwnSymbolDeclarationProvider;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;

final class RbsAliasDeclarationOwnSymbolDeclarationProvider implements PsiOwnSymbolDeclarationProvider<RbsAliasMemberImpl> {
  @Override
  public @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull RbsAliasMemberImpl element) {
    var container = element.getContainerDeclaration();
    // A container symbol is only looked up when the member has an enclosing container declaration.
    var containerSymbol = container == null ? null : ExtensionsKt.getSymbol(container, RbsContainerSymbol.class);
    String name = element.getAliasMethodName();
    // An empty list, rather than a declaration with a missing part, is returned when the container
    // symbol or the alias name is null.
    return containerSymbol == null || name == null ? List.of() : List.of(new MyDeclaration(element, containerSymbol, name));
  }

  private record MyDeclaration(@NotNull RbsAliasMemberImpl element, @NotNull RbsContainerSymbol container, @NotNull String name)
    implements RbsPsiSymbolDeclaration {
    /**
     * Turns the absolute range of the first method name into a range relative to the member. For
     * example, if the member starts at offset 100 and the name spans 106..109, the result is 6..9;
     * with no method names the result is the empty range.
     */
    private static TextRange range(@NotNull RbsAliasMemberImpl element) {
      RbsMethodName name = ContainerUtil.getFirstItem(element.getMethodNameList());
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
    public @NotNull RbsMethodAliasSymbol getSymbol() {
      // A fresh symbol is built from the member's current declaration type and target method name
      // on every call; the container and name are the ones captured by getDeclarations.
      return new RbsMethodAliasSymbol(element.getDeclarationType(), container, name, element.getTargetMethodName());
    }

    @Override
    public @NotNull NavigationTarget getNavigationTarget() {
      // The range is passed as a function, so the navigation target works out the name range from
      // the element itself instead of from a precomputed value.
      var target = new PsiElementNavigationTarget<>(element, MyDeclaration::range, TargetPresentationUtil.createTargetPresentation(getSymbol(), element));
      // The link text is styled like a Ruby identifier.
      target.setLinkTextAttributes(RubyHighlighter.IDENTIFIER);
      return target;
    }
  }
}
