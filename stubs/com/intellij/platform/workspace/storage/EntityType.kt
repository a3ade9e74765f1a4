// Stand-in for the IntelliJ Platform's EntityType: makes builders of the entity interface E.
package com.intellij.platform.workspace.storage

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

abstract class EntityType<E : WorkspaceEntity, B : WorkspaceEntity.Builder<E>> {
  abstract val entityClass: Class<E>

  /** A new builder of B with no property set. */
  @Suppress("UNCHECKED_CAST")
  fun builder(): B {
    val builderClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<B>
    return EntityValues(entityClass, LinkedHashMap()).newProxy(builderClass)
  }
}

/**
 * The property values of an entity or of its builder: both are proxies of the (generated-style) interfaces, reading
 * `getX`/`isX` and writing `setX` to the map; interface default methods run as written.
 */
internal class EntityValues(val entityClass: Class<out WorkspaceEntity>, val values: MutableMap<String, Any?>) : InvocationHandler {
  fun <T> newProxy(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), this))

  fun copy(): EntityValues = EntityValues(entityClass, LinkedHashMap(values.mapValues { (_, v) -> if (v is List<*>) ArrayList(v) else v }))

  override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
    val name = method.name
    return when {
      method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
      name == "equals" && args?.size == 1 -> proxy === args[0]
      name == "hashCode" && args == null -> System.identityHashCode(proxy)
      name == "toString" && args == null -> entityClass.simpleName + values.entries.joinToString(", ", "(", ")") { (k, v) -> "${k.replaceFirstChar { it.lowercase() }}=${if (v is EntitySource) v.javaClass.simpleName else v}" }
      name.startsWith("set") && args?.size == 1 -> { values[name.removePrefix("set")] = args[0]; null }
      name.startsWith("get") && args == null -> values[name.removePrefix("get")]
      name.startsWith("is") && args == null -> values[name.removePrefix("is")]
      else -> throw UnsupportedOperationException("${entityClass.simpleName}.$name")
    }
  }

  companion object {
    fun of(proxy: Any): EntityValues =
      (if (Proxy.isProxyClass(proxy.javaClass)) Proxy.getInvocationHandler(proxy) as? EntityValues else null)
      ?: throw IllegalArgumentException("Not an entity or builder made by EntityType: $proxy")
  }
}
