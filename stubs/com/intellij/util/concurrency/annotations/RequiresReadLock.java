// Stand-in for the IntelliJ Platform's RequiresReadLock: only what this plugin calls.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresReadLock {
  boolean generateAssertion() default true;
}
