// Stand-in IDE: keeps PersistentStateComponent states in XML files (<project>/.idea/<file> or the user's stand-in config dir).
package standin;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

/** Only {@code PersistentStateComponent<Element>} states are stored (the only kind this plugin has). */
final class StateStorage {
  private StateStorage() {
  }

  static void load(@NotNull ComponentManager owner, @NotNull Object service) {
    if (!(service instanceof PersistentStateComponent<?> component)) return;
    State state = service.getClass().getAnnotation(State.class);
    Path file = file(owner, state);
    if (file == null || !Files.exists(file)) {
      component.noStateLoaded();
      return;
    }
    Element saved = find(read(file), state.name());
    if (saved == null) component.noStateLoaded();
    else loadState(component, saved);
  }

  @SuppressWarnings("unchecked")
  private static <T> void loadState(PersistentStateComponent<T> component, Element saved) {
    component.loadState((T)saved.clone());
  }

  static void saveAll(@NotNull ComponentManager owner, @NotNull Collection<Object> services) {
    for (Object service : services) {
      if (!(service instanceof PersistentStateComponent<?> component)) continue;
      State state = service.getClass().getAnnotation(State.class);
      Path file = file(owner, state);
      // Only states that are already a JDOM Element are written, and any other kind is skipped
      // without notice, unlike IntelliJ, which turns bean states into XML with its XmlSerializer.
      if (file == null || !(component.getState() instanceof Element element)) continue;
      // A new file always gets a project root with version 4, even for application-level states,
      // where IntelliJ writes an application root instead.
      Element root = Files.exists(file) ? read(file) : new Element("project").setAttribute("version", "4");
      Element old = find(root, state.name());
      if (old != null) root.removeContent(old);
      if (old == null && isDefault(element)) continue;
      if (!isDefault(element)) root.addContent(((Element)element.clone()).setName("component").setAttribute("name", state.name()));
      try {
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file)) {
          new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot write " + file + ": " + e, e);
      }
    }
  }

  /** An empty state is the default one: it is not stored. */
  private static boolean isDefault(@NotNull Element element) {
    return element.getAttributes().isEmpty() && element.getContent().isEmpty();
  }

  private static @Nullable Path file(@NotNull ComponentManager owner, @Nullable State state) {
    if (state == null) return null;
    Storage[] storages = state.storages();
    String name = storages.length == 0 ? "other.xml" : storages[0].value();
    if (name.startsWith(StoragePathMacros.WORKSPACE_FILE)) name = "workspace.xml";
    if (owner instanceof Project project) {
      return project.getBasePath() == null ? null : Path.of(project.getBasePath(), Project.DIRECTORY_STORE_FOLDER, name);
    }
    // Application-level states go straight into this directory, unlike IntelliJ, which keeps them
    // in the options folder of its config directory.
    return Path.of(System.getProperty("standin.config", System.getProperty("user.home") + "/.standin-ide"), name);
  }

  private static @NotNull Element read(@NotNull Path file) {
    try {
      return new SAXBuilder().build(file.toFile()).detachRootElement();
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file + ": " + e, e);
    }
  }

  private static @Nullable Element find(@NotNull Element root, @NotNull String name) {
    for (Object child : root.getChildren("component")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) return (Element)child;
    }
    return null;
  }
}
