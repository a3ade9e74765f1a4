// Stand-in for the IntelliJ Platform's FileModifier: only what this plugin calls.
package com.intellij.codeInsight.intention;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An action that changes files (fixes, intentions). */
public interface FileModifier {
  /** False: the action takes the write lock itself, where it needs it. */
  default boolean startInWriteAction() {
    return true;
  }

  /** Marks a field a fix may keep while its preview runs on a copy of the file. */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  @interface SafeFieldForPreview {
  }
}
