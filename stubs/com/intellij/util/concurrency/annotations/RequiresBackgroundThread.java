// Stand-in for the IntelliJ Platform's RequiresBackgroundThread: only what this plugin calls.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresBackgroundThread {
  boolean generateAssertion() default true;
}
