// Stand-in for the IntelliJ Platform's TemplateEditingListener: what TemplateEditingAdapter needs.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public interface TemplateEditingListener {
  /** {@code brokenOff}: the editing was cancelled before all variables were gone through. */
  void templateFinished(@NotNull Template template, boolean brokenOff);
}
