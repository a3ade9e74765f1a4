// Stand-in for the IntelliJ Platform's GutterName: only what this plugin calls.
package com.intellij.codeInsight.daemon;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the user-visible name of a gutter icon kind. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE_USE})
public @interface GutterName {
}
