// Stand-in for the IntelliJ Platform's PsiFileBase: only what this plugin calls.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileBase extends PsiFileImpl {
  private final Language myLanguage;
  private final ParserDefinition myParserDefinition;

  protected PsiFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(definition(language).getFileNodeType(), null, viewProvider);
    // Keeps the given language as it is. The IntelliJ Platform's constructor instead takes the
    // view provider's language that is a kind of the given one, and fails if there is none.
    myLanguage = language;
    myParserDefinition = definition(language);
  }

  private static @NotNull ParserDefinition definition(@NotNull Language language) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition == null) throw new IllegalStateException("No parser definition for " + language);
    return definition;
  }

  @Override
  public final @NotNull Language getLanguage() {
    return myLanguage;
  }

  public @NotNull ParserDefinition getParserDefinition() {
    return myParserDefinition;
  }

  @Override
  protected @NotNull ParserDefinition getParserDefinitionForParsing() {
    return myParserDefinition;
  }
}
