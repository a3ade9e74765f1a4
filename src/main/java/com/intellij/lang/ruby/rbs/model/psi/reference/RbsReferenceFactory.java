/*
 * Builds symbol references for a possibly qualified RBS constant name such as "::Foo::Bar", one
 * reference per "::"-separated segment. Each prefix segment gets a nested-constant-access
 * reference that spans only that segment's text. The last segment gets the caller's usage type.
 * The reference text is the whole name up to the end of that segment, with whitespace removed.
 * Ranges are relative to the declaring element, which owns every reference. For namespace name
 * elements inside a known container, the container FQN is joined into the text.
 */
package com.intellij.lang.ruby.rbs.model.psi.reference;

import com.intellij.lang.ruby.rbs.completion.RbsQualifiedNameCompletionTarget;
import com.intellij.lang.ruby.rbs.model.usages.RbsUsageTypes;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ruby.rbs.common.psi.api.RbsContainerDeclarationElement;
import com.intellij.ruby.rbs.common.psi.api.RbsNamespace;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.usages.impl.rules.UsageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RbsReferenceFactory {

  private RbsReferenceFactory() {}

  /**
   * Call {@link #createQualifiedNameReferences(PsiElement, PsiElement, UsageType, Fqn, EnumSet)} instead if container FQN is already calculated.
   */
  public static @NotNull List<RbsQualifiedNameSymbolReference> createQualifiedNameReferences(
    @NotNull PsiElement declaringElement,
    @NotNull PsiElement nameElement,
    @NotNull UsageType usageType,
    @NotNull EnumSet<RbsQualifiedNameCompletionTarget> completionTargets
  ) {
    // Finds the nearest enclosing container declaration, using stubs when they are available. With
    // no container, the name is resolved without one (Fqn.INVALID).
    var containerDeclaration = PsiTreeUtil.getStubOrPsiParentOfType(declaringElement, RbsContainerDeclarationElement.class);
    var containerFqn = containerDeclaration != null ? containerDeclaration.getFqn() : Fqn.INVALID;
    return createQualifiedNameReferences(declaringElement, nameElement, usageType, containerFqn, completionTargets);
  }

  /**
   * Creates references with nameElement for each segment of qualified name.
   * Creates multiple references if needed.
   */
  public static @NotNull List<RbsQualifiedNameSymbolReference> createQualifiedNameReferences(
    @NotNull PsiElement declaringElement,
    @NotNull PsiElement nameElement,
    @NotNull UsageType usageType,
    @NotNull Fqn containerFqn,
    @NotNull EnumSet<RbsQualifiedNameCompletionTarget> completionTargets
  ) {
    // Drops a trailing "::" so it does not produce an empty final segment. A name that is empty,
    // or only "::", yields no references.
    var nameText = StringUtil.trimEnd(nameElement.getText(), "::");
    if (nameText.isEmpty()) return Collections.emptyList();

    // Name element offset in the declaration root
    int nameOffset = nameElement.getTextOffset() - declaringElement.getTextOffset();

    // The first segment starts after an optional leading "::" and any whitespace. For example,
    // "::Foo::Bar" gives a segmentOffset of 2 and a first delimiter at 5.
    int segmentOffset = nameText.startsWith("::") ? 2 : 0;
    segmentOffset += StringUtil.findFirst(nameText.substring(segmentOffset), CharFilter.NOT_WHITESPACE_FILTER);
    segmentOffset += nameText.charAt(segmentOffset) == '_' ? 1 : 0; // skip '_' in '_::Relation'
    var segmentDelimiterIndex = nameText.indexOf("::", segmentOffset);

    var references = new ArrayList<RbsQualifiedNameSymbolReference>();

    // Runs while another "::" follows the current segment. indexOf returns -1 after the last
    // delimiter, which ends the loop. For "::Foo::Bar", one pass makes range 2..5 with the text
    // "::Foo", then moves on to offset 7.
    while (segmentDelimiterIndex > segmentOffset) {
      var referenceRange = TextRange.create(nameOffset + segmentOffset, nameOffset + segmentDelimiterIndex);

      var referenceText = segmentDelimiterIndex >= 0 ? nameText.substring(0, segmentDelimiterIndex) : nameText;
      // Keeps only non-whitespace characters, so the prefix "Foo " becomes "Foo".
      referenceText = StringUtil.strip(referenceText, CharFilter.NOT_WHITESPACE_FILTER);

      var reference = createQualifiedNameReference(declaringElement, nameElement, referenceRange, RbsUsageTypes.USAGE_TYPE_NESTED_CONSTANT_ACCESS, containerFqn, referenceText, completionTargets);
      references.add(reference);

      // Steps over the two delimiter characters, then any whitespace and a '_' placeholder, before
      // searching for the next "::".
      segmentOffset = segmentDelimiterIndex + 2;
      segmentOffset += StringUtil.findFirst(nameText.substring(segmentOffset), CharFilter.NOT_WHITESPACE_FILTER);
      segmentOffset += nameText.charAt(segmentOffset) == '_' ? 1 : 0; // skip '_' in '_::Relation'
      segmentDelimiterIndex = nameText.indexOf("::", segmentOffset);
    }

    // The last segment runs from the current offset to the end, for example 7..10 for
    // "::Foo::Bar". Its text is the full qualified name, so it resolves to the whole constant
    // rather than a prefix.
    var referenceRange = TextRange.create(nameOffset + segmentOffset, nameOffset + nameText.length());
    var referenceText = StringUtil.strip(nameText, CharFilter.NOT_WHITESPACE_FILTER);

    var reference = createQualifiedNameReference(declaringElement, nameElement, referenceRange, usageType, containerFqn, referenceText, completionTargets);
    references.add(reference);

    return references;
  }

  private static @NotNull RbsQualifiedNameSymbolReference createQualifiedNameReference(
    @NotNull PsiElement declaringElement,
    @NotNull PsiElement nameElement,
    @NotNull TextRange referenceRange,
    @NotNull UsageType usageType,
    @NotNull Fqn containerFqn,
    @NotNull String referenceText,
    @NotNull EnumSet<RbsQualifiedNameCompletionTarget> completionTargets
  ) {
    // A namespace element with a known container is resolved as an absolute name: the container
    // FQN joined with the text, passed with no container. Otherwise the text stays relative to
    // containerFqn.
    if (nameElement instanceof RbsNamespace && containerFqn != Fqn.INVALID) {
      var namespaceReferenceFqn = Fqn.concat(containerFqn, referenceText).join();
      return new RbsQualifiedNameSymbolReference(declaringElement, referenceRange, usageType, Fqn.INVALID, namespaceReferenceFqn, completionTargets);
    }
    else {
      return new RbsQualifiedNameSymbolReference(declaringElement, referenceRange, usageType, containerFqn, referenceText, completionTargets);
    }
  }
}
