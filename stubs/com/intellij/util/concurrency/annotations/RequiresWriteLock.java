// Stand-in for the IntelliJ Platform's RequiresWriteLock: only what this plugin calls.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresWriteLock {
  boolean generateAssertion() default true;
}
