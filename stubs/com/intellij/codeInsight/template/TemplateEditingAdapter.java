// Stand-in for the IntelliJ Platform's TemplateEditingAdapter: only what this plugin calls.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class TemplateEditingAdapter implements TemplateEditingListener {
  @Override
  public void templateFinished(@NotNull Template template, boolean brokenOff) {
  }
}
