// Stand-in for the IntelliJ Platform's DumbAware: only what this plugin calls.
package com.intellij.openapi.project;

/** Marks what may run while indexes are being built (the stand-in builds them on demand, so it is never dumb). */
public interface DumbAware {
}
