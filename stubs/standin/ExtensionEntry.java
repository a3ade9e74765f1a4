// Stand-in IDE: one registration read from plugin.xml or host.xml (an extension, service or action), with its attributes.
package standin;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public final class ExtensionEntry {
  private static final String[] CLASS_ATTRIBUTES = {"implementation", "implementationClass", "instance", "serviceImplementation",
    "factoryClass", "class", "className", "builderClass"};
  private final String myEpName;
  private final Map<String, String> myAttributes;
  private final Element myElement;
  private final ClassLoader myLoader;
  private final String mySource;
  private volatile Object myInstance;

  public ExtensionEntry(@NotNull String epName, @NotNull Map<String, String> attributes, @Nullable Element element,
                        @NotNull ClassLoader loader, @NotNull String source) {
    myEpName = epName;
    myAttributes = attributes;
    myElement = element;
    myLoader = loader;
    mySource = source;
  }

  /** The file the registration comes from: {@code META-INF/plugin.xml} or {@code standin/host.xml}. */
  public @NotNull String source() {
    return mySource;
  }

  public boolean isFromPlugin() {
    return mySource.equals(PluginLoader.PLUGIN_XML);
  }

  public @NotNull String epName() {
    return myEpName;
  }

  public @Nullable String attribute(@NotNull String name) {
    return myAttributes.get(name);
  }

  public @NotNull Map<String, String> attributes() {
    return myAttributes;
  }

  /** The XML element of the registration (for children such as {@code <add-to-group>}); text-only children are attributes too. */
  public @Nullable Element element() {
    return myElement;
  }

  /** The name of the class this entry makes an instance of. */
  public @Nullable String className() {
    for (String name : CLASS_ATTRIBUTES) {
      String value = myAttributes.get(name);
      if (value != null) return value;
    }
    return null;
  }

  public @NotNull Class<?> loadClass() {
    String name = className();
    if (name == null) throw new IllegalStateException("No class in registration of " + myEpName + " " + myAttributes);
    try {
      return Class.forName(name, true, myLoader);
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException("Cannot load " + name + " registered for " + myEpName, e);
    }
  }

  /**
   * The instance, made once: a static field ({@code fieldName} or a Kotlin object's INSTANCE), the no-argument constructor, else a
   * constructor taking the open project. A constructor may throw {@code ExtensionNotApplicableException} (then there is no instance).
   */
  public @NotNull Object instance() {
    Object instance = myInstance;
    if (instance == null) {
      synchronized (this) {
        if (myInstance == null) myInstance = create(loadClass(), myAttributes.get("fieldName"));
        instance = myInstance;
      }
    }
    return instance;
  }

  static @NotNull Object create(@NotNull Class<?> aClass, @Nullable String fieldName) {
    try {
      String field = fieldName;
      if (field == null) {
        try {
          Field f = aClass.getDeclaredField("INSTANCE");
          if (Modifier.isStatic(f.getModifiers()) && f.getType() == aClass) field = "INSTANCE";
        }
        catch (NoSuchFieldException ignored) {
        }
      }
      if (field != null) {
        Field f = aClass.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
      }
      Constructor<?> constructor;
      try {
        constructor = aClass.getDeclaredConstructor();
      }
      catch (NoSuchMethodException e) {
        ProjectImpl project = ProjectImpl.getOpenProject();
        if (project == null) throw e;
        return project.instantiate(aClass);
      }
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      if (cause instanceof RuntimeException re) throw re;
      throw new IllegalStateException("Cannot create " + aClass.getName() + ": " + cause, cause);
    }
  }

  @Override
  public String toString() {
    return myEpName + " " + myAttributes;
  }
}
