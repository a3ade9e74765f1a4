/*
 * Supplies usage-view text for Stimulus target string literals, with the literal's value as its
 * name and a bundle message as its type.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.ruby.javascript.RubyJavascriptBundle;
import com.intellij.usageView.UsageViewLongNameLocation;
import com.intellij.usageView.UsageViewNodeTextLocation;
import com.intellij.usageView.UsageViewShortNameLocation;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StimulusElementDescriptionProvider implements ElementDescriptionProvider {

  @Override
  @Nullable
  public String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
    if (StimulusControllerUtil.isStimulusTarget(element)) {
      // The three name locations share one answer, so a target literal written as "output" is
      // shown as output, without quotes, in each of them.
      if (location == UsageViewShortNameLocation.INSTANCE ||
          location == UsageViewNodeTextLocation.INSTANCE ||
          location == UsageViewLongNameLocation.INSTANCE) {
        return ((JSLiteralExpression)element).getStringValue();
      }
      else if (location == UsageViewTypeLocation.INSTANCE) {
        return RubyJavascriptBundle.message("stimulus.target");
      }
    }
    // Null covers non-target elements and any other location, leaving the description to other
    // providers.
    return null;
  }
}
