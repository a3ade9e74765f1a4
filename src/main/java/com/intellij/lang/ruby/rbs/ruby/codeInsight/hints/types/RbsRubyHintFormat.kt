/*
 * Holds one shared hint style: the editor's default, with a slightly smaller font and margin and
 * reduced padding.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.hints.types

import com.intellij.codeInsight.hints.declarative.HintFontSize
import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.HintMarginPadding

object RbsRubyHintFormat {
  val default: HintFormat = HintFormat.default
    .withFontSize(HintFontSize.ABitSmallerThanInEditor)
    .withHorizontalMargin(HintMarginPadding.MarginAndSmallerPadding)
}
