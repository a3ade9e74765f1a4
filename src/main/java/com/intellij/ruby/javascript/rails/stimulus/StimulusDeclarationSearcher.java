/*
 * Offers Stimulus targets to the platform's declaration search: an element passing
 * StimulusControllerUtil.isStimulusTarget is wrapped as a StimulusTargetFakePsiElement and passed
 * to the consumer, and any other element reports nothing.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.pom.PomDeclarationSearcher;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.stimulus.lang.StimulusTargetFakePsiElement;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public class StimulusDeclarationSearcher extends PomDeclarationSearcher {
  @Override
  public void findDeclarationsAt(@NotNull PsiElement element, int offsetInElement, @NotNull Consumer<? super PomTarget> consumer) {
    if (StimulusControllerUtil.isStimulusTarget(element)) {
      // The cast assumes every element passing the check is a JSLiteralExpression; offsetInElement
      // is never read.
      consumer.consume(new StimulusTargetFakePsiElement((JSLiteralExpression)element));
    }
  }
}
