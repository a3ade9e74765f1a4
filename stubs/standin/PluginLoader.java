// Stand-in IDE: reads standin/host.xml and META-INF/plugin.xml from the class path into the registry (standin.Extensions).
package standin;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extensions register as {@code NS.tagName} with all attributes; services as {@code com.intellij.applicationService} /
 * {@code com.intellij.projectService}; {@code <actions>} as entries {@code action} / {@code group} (attribute
 * {@code parentGroup} = id of the enclosing group); listeners as {@code applicationListener} / {@code projectListener}.
 */
final class PluginLoader {
  static final String PLUGIN_XML = "META-INF/plugin.xml";
  static final String HOST_XML = "standin/host.xml";
  private static boolean ourLoaded;

  private PluginLoader() {
  }

  static synchronized void ensureLoaded() {
    // Plugins are read once per run and never unloaded, unlike the IDE, which can load and unload
    // dynamic plugins while it runs.
    if (ourLoaded) return;
    ourLoaded = true;
    load(HOST_XML);
    load(PLUGIN_XML);
  }

  private static void load(@NotNull String resource) {
    ClassLoader loader = PluginLoader.class.getClassLoader();
    try {
      for (URL url : Collections.list(loader.getResources(resource))) {
        try (InputStream in = url.openStream()) {
          Element root = new SAXBuilder().build(in).getRootElement();
          for (Element section : children(root)) {
            switch (section.getName()) {
              case "extensions" -> {
                String ns = section.getAttributeValue("defaultExtensionNs", section.getAttributeValue("xmlns", ""));
                for (Element e : children(section)) {
                  String name = e.getName();
                  String ep = name.endsWith("Service") && ns.equals("com.intellij") ? "com.intellij." + name : ns + "." + name;
                  Extensions.add(new ExtensionEntry(ep, attributes(e, null), e, loader, resource));
                }
              }
              case "actions" -> actions(section, null, loader, resource);
              case "applicationListeners", "projectListeners" -> {
                String ep = section.getName().replace("Listeners", "Listener");
                for (Element e : children(section)) Extensions.add(new ExtensionEntry(ep, attributes(e, null), e, loader, resource));
              }
              // Any other top-level section, such as plugin dependencies or included descriptor
              // files, is skipped here, whereas the IDE's plugin loader reads and follows them.
              default -> {
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + resource + ": " + e, e);
    }
  }

  private static void actions(@NotNull Element parent, @Nullable String groupId, @NotNull ClassLoader loader, @NotNull String resource) {
    for (Element e : children(parent)) {
      if (e.getName().equals("action") || e.getName().equals("group")) {
        Extensions.add(new ExtensionEntry(e.getName(), attributes(e, groupId), e, loader, resource));
        if (e.getName().equals("group")) actions(e, e.getAttributeValue("id"), loader, resource);
      }
    }
  }

  private static @NotNull Map<String, String> attributes(@NotNull Element e, @Nullable String groupId) {
    Map<String, String> map = new LinkedHashMap<>();
    for (Object a : e.getAttributes()) {
      org.jdom.Attribute attribute = (org.jdom.Attribute)a;
      map.put(attribute.getName(), attribute.getValue());
    }
    for (Element child : children(e)) {
      if (child.getChildren().isEmpty() && !child.getTextTrim().isEmpty()) map.putIfAbsent(child.getName(), child.getTextTrim());
    }
    if (groupId != null) map.put("parentGroup", groupId);
    return Collections.unmodifiableMap(map);
  }

  @SuppressWarnings("unchecked")
  private static @NotNull Iterable<Element> children(@NotNull Element e) {
    return e.getChildren();
  }
}
