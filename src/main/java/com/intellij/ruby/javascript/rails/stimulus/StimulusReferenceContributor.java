/*
 * Attaches StimulusReferenceProvider to Ruby string literals that sit in a Stimulus data hash. A
 * literal qualifies in one of two ways: as a string key of a hash entry, or as the value of an
 * entry whose key is controller, action or target. In both cases the entry must belong to a hash
 * whose parent matches DATA_PATTERN.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

/**
 * Stimulus references in the {@code data} hash of Rails views and helpers: the values of {@code controller:}, {@code action:}
 * and {@code target:}, and string keys ({@code "hello-name-value":}).
 */
final class StimulusReferenceContributor extends PsiReferenceContributor {
  private static final Set<String> KEYS = Set.of("controller", "action", "target");

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(RStringLiteral.class).with(new PatternCondition<>("stimulusData") {
      @Override
      public boolean accepts(@NotNull RStringLiteral literal, @Nullable ProcessingContext context) {
        PsiElement parent = literal.getParent();
        // A key literal's entry is its grandparent. A value literal counts only when it is the
        // entry's value and the key is in KEYS, so in data: { controller: "hello" } the value
        // "hello" qualifies, while a value under any other key does not.
        PsiElement assoc = parent instanceof RAssocKey ? parent.getParent()
                           : parent instanceof RAssoc a && a.getValue() == literal && KEYS.contains(a.getKeyText()) ? a : null;
        return assoc instanceof RAssoc && assoc.getParent() instanceof RAssocList list &&
               StimulusControllerUtil.DATA_PATTERN.accepts(list.getParent());
      }
    }), new StimulusReferenceProvider());
  }
}
