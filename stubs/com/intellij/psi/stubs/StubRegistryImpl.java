// Stand-in for the IntelliJ Platform's StubRegistryImpl: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ExtensionEntry;
import standin.Extensions;

import java.util.HashMap;
import java.util.Map;

/** Serializers and factories from every {@code com.intellij.stubElementRegistryExtension}. */
public final class StubRegistryImpl implements StubRegistry {
  public static final String EP_NAME = "com.intellij.stubElementRegistryExtension";
  private static volatile StubRegistryImpl ourInstance;
  private final Map<IElementType, ObjectStubSerializer<?, ?>> mySerializers = new HashMap<>();
  private final Map<String, ObjectStubSerializer<?, ?>> mySerializersById = new HashMap<>();
  private final Map<IElementType, StubElementFactory<?, ?>> myFactories = new HashMap<>();

  public static @NotNull StubRegistryImpl getInstance() {
    StubRegistryImpl instance = ourInstance;
    if (instance == null) {
      synchronized (StubRegistryImpl.class) {
        if (ourInstance == null) {
          StubRegistryImpl registry = new StubRegistryImpl();
          for (ExtensionEntry entry : Extensions.entries(EP_NAME)) ((StubRegistryExtension)entry.instance()).register(registry);
          ourInstance = registry;
        }
        instance = ourInstance;
      }
    }
    return instance;
  }

  @Override
  public void registerStubSerializer(@NotNull IElementType type, @NotNull ObjectStubSerializer<?, ?> serializer) {
    mySerializers.put(type, serializer);
    mySerializersById.put(serializer.getExternalId(), serializer);
  }

  @Override
  public void registerStubFactory(@NotNull IElementType type, @NotNull StubElementFactory<?, ?> factory) {
    myFactories.put(type, factory);
  }

  public @Nullable ObjectStubSerializer<?, ?> getSerializer(@NotNull IElementType type) {
    return mySerializers.get(type);
  }

  public @Nullable ObjectStubSerializer<?, ?> getSerializer(@NotNull String externalId) {
    return mySerializersById.get(externalId);
  }

  public @Nullable StubElementFactory<?, ?> getFactory(@NotNull IElementType type) {
    return myFactories.get(type);
  }
}
