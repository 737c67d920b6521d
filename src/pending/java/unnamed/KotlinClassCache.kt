/*
 * Keeps two shared caches of reflection results, one per factory, and looks up the class cache by
 * Java class, computing a missing entry on demand.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

internal object KotlinClassCache {
	val kotlinClassCache = ClassCache(ClassFactories.kotlinClassFactory)
	val kotlinPropertyCache = ClassCache(ClassFactories.kotlinPropertyFactory)
	
	init {
		ConcurrentHashMap<Any, Any>()
		ConcurrentHashMap<Any, Any>()
		ConcurrentHashMap<Any, Any>()
	}
	
	// Returns the cached value for the class, creating and storing it on first access
	@JvmStatic
	fun toKotlinClass(jClass: Class<*>): ReflectedClass {
		val cache = kotlinClassCache.cache
		var value = cache[jClass]
		if (value == null) {
			value = kotlinClassCache.compute(jClass)
			// If two threads compute the same key at once, putIfAbsent keeps the first stored
			// value and every caller returns that one.
			val existing = cache.putIfAbsent(jClass, value)
			if (existing != null) {
				value = existing
			}
		}
		return value as ReflectedClass
	}
}
