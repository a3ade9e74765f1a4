// Stand-in for the IntelliJ Platform's SpellcheckingStrategy: only what this plugin calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

import org.jetbrains.annotations.NotNull;

/**
 * Which elements of a language are spell-checked and how; registered as {@code com.intellij.spellchecker.support}
 * (attribute {@code language}). By default comments are checked word by word and nothing else.
 */
public class SpellcheckingStrategy {
  public static final Tokenizer<PsiElement> EMPTY_TOKENIZER = new Tokenizer<>() {
    @Override
    public void tokenize(@NotNull PsiElement element, @NotNull TokenConsumer consumer) {
    }
  };

  public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new Tokenizer<>() {
    @Override
    public void tokenize(@NotNull PsiElement element, @NotNull TokenConsumer consumer) {
      consumer.consumeToken(element, false, WORD_SPLITTER);
    }
  };

  private static final Splitter WORD_SPLITTER = (text, range, consumer) -> {
    int i = range.getStartOffset();
    while (i < range.getEndOffset()) {
      while (i < range.getEndOffset() && !Character.isLetter(text.charAt(i))) i++;
      int start = i;
      while (i < range.getEndOffset() && (Character.isLetter(text.charAt(i)) || text.charAt(i) == '\'')) i++;
      if (i > start) consumer.accept(new TextRange(start, i));
    }
  };

  public @NotNull Tokenizer<?> getTokenizer(@NotNull PsiElement element) {
    return element instanceof PsiComment ? TEXT_TOKENIZER : EMPTY_TOKENIZER;
  }
}
