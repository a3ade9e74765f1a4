// Stand-in for the IntelliJ Platform's StubSerializer: only what this plugin calls.
package com.intellij.psi.stubs;

@SuppressWarnings("rawtypes")
public interface StubSerializer<T extends StubElement> extends ObjectStubSerializer<T, StubElement> {
}
