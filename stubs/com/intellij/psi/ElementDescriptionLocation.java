// Stand-in for the IntelliJ Platform's ElementDescriptionLocation: only what this plugin calls.
package com.intellij.psi;

public abstract class ElementDescriptionLocation {
}
