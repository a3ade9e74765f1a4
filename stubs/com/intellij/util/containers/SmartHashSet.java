// Stand-in for the IntelliJ Platform's SmartHashSet: only what this plugin calls.
package com.intellij.util.containers;

import java.util.HashSet;

public class SmartHashSet<T> extends HashSet<T> {
}
