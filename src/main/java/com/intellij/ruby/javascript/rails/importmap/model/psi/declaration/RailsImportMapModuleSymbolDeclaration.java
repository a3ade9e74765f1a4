/*
 * Ties a Ruby string or symbol element from an import map to a RailsImportMapModuleSymbol for the
 * module it names, so usage search and navigation can start from the declaration. create takes the
 * name by evaluating the element and returns null when no name comes out. createDynamic takes a
 * name apart from the element, so the directory argument of pin_all_from can declare a separate
 * symbol for each of its files. The highlighted range, the usage and the navigation target all
 * share one range: the content of a string literal, or the whole element otherwise.
 */
package com.intellij.ruby.javascript.rails.importmap.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.javascript.RubyJavascriptBundle;
import com.intellij.ruby.javascript.rails.importmap.model.impl.RailsImportMapModuleSymbol;
import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.PsiElementNavigationTarget;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** The module name given to {@code pin}, or the directory given to {@code pin_all_from} for the modules of its files. */
public final class RailsImportMapModuleSymbolDeclaration implements SearchablePsiSymbolDeclaration, NavigatablePsiSymbolDeclaration {
  /**
   * Labels these declarations in usage results; the supplier looks the text up in the bundle each
   * time it is called.
   */
  private static final UsageType PIN_USAGE_TYPE = new UsageType(() -> RubyJavascriptBundle.message("importmap.usage.type.pin"));

  private final RPsiElement myElement;
  private final RailsImportMapModuleSymbol mySymbol;

  private RailsImportMapModuleSymbolDeclaration(@NotNull RPsiElement element, @NotNull String moduleName) {
    myElement = element;
    // The symbol is built from the given name, not from the element text, which is what lets a
    // dynamic declaration name a module its element does not spell out.
    mySymbol = new RailsImportMapModuleSymbol(moduleName);
  }

  public static @Nullable RailsImportMapModuleSymbolDeclaration create(@NotNull RPsiElement element) {
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    // Without an evaluated name there is no declaration, and callers get null.
    return name == null ? null : new RailsImportMapModuleSymbolDeclaration(element, name);
  }

  /** A module that {@code pin_all_from} declares for a file of the directory its argument names. */
  static @NotNull RailsImportMapModuleSymbolDeclaration createDynamic(@NotNull RPsiElement directory, @NotNull String moduleName) {
    return new RailsImportMapModuleSymbolDeclaration(directory, moduleName);
  }

  @Override
  public @NotNull PsiElement getDeclaringElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInDeclaringElement() {
    return myElement instanceof RStringLiteral string ? RubyPsiUtil.getContentTextRangeInElement(string)
                                               : TextRange.from(0, myElement.getTextLength());
  }

  @Override
  public @NotNull RailsImportMapModuleSymbol getSymbol() {
    return mySymbol;
  }

  @Override
  public @NotNull PsiUsage getUsage() {
    return PsiUsageFactory.classifiedUsage(this, PIN_USAGE_TYPE);
  }

  @Override
  public @NotNull NavigationTarget getNavigationTarget() {
    // The range function ignores the element it receives and reuses getRangeInDeclaringElement, so
    // navigation selects the same span that usages highlight.
    return new PsiElementNavigationTarget<>(myElement, e -> getRangeInDeclaringElement(),
                                            TargetPresentationUtil.createTargetPresentation(mySymbol, myElement));
  }
}
