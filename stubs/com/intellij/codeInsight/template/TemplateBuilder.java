// Stand-in for the IntelliJ Platform's TemplateBuilder: only what this plugin calls.
package com.intellij.codeInsight.template;

/** Builds a template over the text of an element; see {@link TemplateBuilderImpl}. */
public interface TemplateBuilder {
}
