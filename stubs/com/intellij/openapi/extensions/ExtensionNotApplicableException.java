// Stand-in for the IntelliJ Platform's ExtensionNotApplicableException: only what this plugin calls.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

/** Thrown by an extension's constructor when it does not apply; the registry then leaves the extension out. */
public final class ExtensionNotApplicableException extends RuntimeException {
  private static final ExtensionNotApplicableException INSTANCE = new ExtensionNotApplicableException();

  private ExtensionNotApplicableException() {
    super(null, null, false, false);
  }

  public static @NotNull ExtensionNotApplicableException create() {
    return INSTANCE;
  }
}
