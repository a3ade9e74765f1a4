// Stand-in for the IntelliJ Platform's OptRegularComponent: only what this plugin calls.
package com.intellij.codeInspection.options;

/** A control of an options pane. */
public sealed interface OptRegularComponent permits OptPane.OptCheckbox, OptPane.OptString, OptPane.OptNumber {
}
