/*
 * Turns a string or symbol passed to javascript_import_module_tag into a symbol reference for the
 * module it names. create evaluates the element to that name and returns null when it has none.
 * The reference range is the string content, or the whole element for anything that is not a
 * string literal. Resolution asks RailsImportMapModuleDeclarationQuery, over the base class's
 * project and search scope, for a declaration of a pointer to this reference's symbol, and
 * resolves to the symbol only when one is found.
 */
package com.intellij.ruby.javascript.rails.importmap.model.psi.reference;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.Symbol;
import com.intellij.openapi.util.TextRange;
import com.intellij.ruby.javascript.rails.importmap.model.impl.RailsImportMapModuleSymbol;
import com.intellij.ruby.javascript.rails.importmap.model.psi.declaration.RailsImportMapModuleDeclarationQuery;
import com.intellij.usages.impl.rules.UsageType;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.reference.PsiSymbolReferenceBase;
import org.jetbrains.plugins.ruby.model.psi.reference.SearchablePsiSymbolReference;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/** A module name given to {@code javascript_import_module_tag}; resolves when the import map declares the module. */
public final class RailsImportMapModuleSymbolReference extends PsiSymbolReferenceBase<RPsiElement> implements SearchablePsiSymbolReference {
  private final RailsImportMapModuleSymbol mySymbol;

  private RailsImportMapModuleSymbolReference(@NotNull RPsiElement element, @NotNull TextRange range, @NotNull String name) {
    super(element, range);
    mySymbol = new RailsImportMapModuleSymbol(name);
  }

  public static @Nullable RailsImportMapModuleSymbolReference create(@NotNull RPsiElement element) {
    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    if (name == null) return null;
    // This is the same range rule that RailsImportMapModuleSymbolDeclaration uses, so references
    // and declarations highlight matching spans.
    TextRange range = element instanceof RStringLiteral string ? RubyPsiUtil.getContentTextRangeInElement(string)
                                                        : TextRange.from(0, element.getTextLength());
    return new RailsImportMapModuleSymbolReference(element, range, name);
  }

  @Override
  protected @NotNull Collection<? extends Symbol> resolveReferenceImpl() {
    // findFirst stops at the first declaration found, because only whether one exists matters. An
    // undeclared name yields an empty result, which leaves the reference unresolved.
    boolean declared = new RailsImportMapModuleDeclarationQuery(myProject, mySearchScope, mySymbol.createPointer()).findFirst() != null;
    return declared ? List.of(mySymbol) : List.of();
  }

  @Override
  public @NotNull PsiUsage getUsage() {
    return PsiUsageFactory.classifiedUsage(this, UsageType.LITERAL_USAGE);
  }
}
