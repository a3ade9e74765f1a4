// Stand-in for the IntelliJ Platform's TemplateBuilderImpl: only what this plugin calls.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/** Turns parts of an element's text into variables; the inline template replaces the element's text in place. */
public final class TemplateBuilderImpl implements TemplateBuilder {
  private final PsiElement myContainer;
  private final TreeMap<TextRange, String> myReplacements = new TreeMap<>(Comparator.comparingInt(TextRange::getStartOffset));

  public TemplateBuilderImpl(@NotNull PsiElement container) {
    myContainer = container;
  }

  /** The element's text becomes a variable with the given default text. */
  public void replaceElement(@NotNull PsiElement element, @NotNull String replacementText) {
    int containerStart = myContainer.getTextRange().getStartOffset();
    replaceRange(element.getTextRange().shiftLeft(containerStart), replacementText);
  }

  /** A range of the container's text becomes a variable with the given default text. */
  public void replaceRange(@NotNull TextRange rangeWithinElement, @NotNull String replacementText) {
    myReplacements.put(rangeWithinElement, replacementText);
  }

  public @NotNull Template buildInlineTemplate() {
    String text = myContainer.getText();
    Template template = new Template("", "");
    int last = 0;
    for (var replacement : myReplacements.entrySet()) {
      TextRange range = replacement.getKey();
      if (range.getStartOffset() < last) continue;
      template.addTextSegment(text.substring(last, range.getStartOffset()));
      template.addVariable(new ConstantNode(replacement.getValue()), true);
      last = range.getEndOffset();
    }
    template.addTextSegment(text.substring(last));
    template.setInlineRange(myContainer.getTextRange());
    return template;
  }
}
