// Stand-in IDE: services of the application or a project, from plugin.xml/host.xml registrations or @Service light services.
package standin;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.impl.MessageBusImpl;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ComponentManagerImpl extends UserDataHolderBase implements ComponentManager {
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();
  private final MessageBusImpl myMessageBus;
  private volatile boolean myDisposed;
  private CoroutineScope myScope;

  protected ComponentManagerImpl(@Nullable MessageBusImpl parentBus) {
    myMessageBus = new MessageBusImpl(this, parentBus);
  }

  /** {@code com.intellij.applicationService} or {@code com.intellij.projectService}. */
  protected abstract @NotNull String serviceEp();

  protected abstract @NotNull Service.Level level();

  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service != null) return serviceClass.cast(service);
    synchronized (this) {
      service = myServices.get(serviceClass);
      if (service == null) {
        Class<?> implementation = findImplementation(serviceClass);
        if (implementation == null) return null;
        service = instantiate(implementation);
        StateStorage.load(this, service);
        myServices.put(serviceClass, service);
      }
    }
    return serviceClass.cast(service);
  }

  @Override
  public <T> @Nullable T getServiceIfCreated(@NotNull Class<T> serviceClass) {
    return serviceClass.cast(myServices.get(serviceClass));
  }

  /** The services made so far. */
  public @NotNull Map<Class<?>, Object> createdServices() {
    return Map.copyOf(myServices);
  }

  private @Nullable Class<?> findImplementation(@NotNull Class<?> serviceClass) {
    for (ExtensionEntry entry : Extensions.entries(serviceEp())) {
      String key = entry.attribute("serviceInterface");
      if (key == null) key = entry.attribute("serviceImplementation");
      if (serviceClass.getName().equals(key)) return entry.loadClass();
    }
    Service light = serviceClass.getAnnotation(Service.class);
    // An @Service with no level lists no levels here, so this stub never finds it, whereas the
    // platform treats an empty level list as an application service.
    if (light != null && java.util.List.of(light.value()).contains(level())) return serviceClass;
    return null;
  }

  /** Makes an instance with the richest constructor among (Project, CoroutineScope), (Project), (CoroutineScope), (). */
  public @NotNull Object instantiate(@NotNull Class<?> aClass) {
    try {
      Constructor<?> best = null;
      for (Constructor<?> c : aClass.getDeclaredConstructors()) {
        if (accepts(c) && (best == null || c.getParameterCount() > best.getParameterCount())) best = c;
      }
      if (best == null) {
        try {
          return aClass.getDeclaredField("INSTANCE").get(null);
        }
        catch (NoSuchFieldException e) {
          throw new IllegalStateException("No constructor of " + aClass.getName() + " takes (), (Project) or (CoroutineScope)");
        }
      }
      best.setAccessible(true);
      Object[] args = new Object[best.getParameterCount()];
      for (int i = 0; i < args.length; i++) {
        args[i] = best.getParameterTypes()[i] == CoroutineScope.class ? coroutineScope() : this;
      }
      return best.newInstance(args);
    }
    catch (ReflectiveOperationException e) {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      if (cause instanceof RuntimeException re) throw re;
      throw new IllegalStateException("Cannot create " + aClass.getName() + ": " + cause, cause);
    }
  }

  private boolean accepts(@NotNull Constructor<?> c) {
    for (Class<?> type : c.getParameterTypes()) {
      if (type != CoroutineScope.class && !(type.isInstance(this) && (type == Project.class || type == com.intellij.openapi.module.Module.class
                                                                      || ComponentManager.class.isAssignableFrom(type)))) {
        return false;
      }
    }
    return true;
  }

  private static final List<CoroutineScope> ourScopes = new CopyOnWriteArrayList<>();
  private static final AtomicInteger ourPendingTasks = new AtomicInteger();
  /** Runs the scopes' coroutines on the default dispatcher, counting the pieces queued or running. */
  private static final CoroutineDispatcher DISPATCHER = new CoroutineDispatcher() {
    @Override
    public void dispatch(@NotNull CoroutineContext context, @NotNull Runnable block) {
      ourPendingTasks.incrementAndGet();
      Dispatchers.getDefault().dispatch(context, () -> {
        try {
          block.run();
        }
        finally {
          ourPendingTasks.decrementAndGet();
        }
      });
    }
  };

  /** The coroutine scope of this application/project/module, given to services that take one. */
  public synchronized @NotNull CoroutineScope coroutineScope() {
    if (myScope == null) {
      // The scope is made standalone on the shared dispatcher, so cancelling the application's
      // scope leaves project and module scopes running until their own dispose; the platform nests
      // them under the application's scope.
      myScope = CoroutineScopeKt.CoroutineScope(DISPATCHER);
      ourScopes.add(myScope);
    }
    return myScope;
  }

  static @NotNull List<CoroutineScope> scopes() {
    return ourScopes;
  }

  /** Whether a coroutine of the scopes is running or about to (not suspended). */
  static boolean hasRunningCoroutines() {
    return ourPendingTasks.get() > 0;
  }

  @Override
  public @NotNull MessageBus getMessageBus() {
    return myMessageBus;
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    if (myDisposed) return;
    StateStorage.saveAll(this, myServices.values());
    myDisposed = true;
    for (Object service : myServices.values()) {
      if (service instanceof com.intellij.openapi.Disposable d) Disposer.dispose(d);
    }
    if (myScope != null) {
      CoroutineScopeKt.cancel(myScope, null);
      ourScopes.remove(myScope);
    }
  }
}
