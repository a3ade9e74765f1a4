// Stand-in for the IntelliJ Platform's AreaInstance: only what this plugin calls.
package com.intellij.openapi.extensions;

public interface AreaInstance {
}
