/*
 * A Java-callable helper that wraps a type in a new TypeProjection on every call, with no caching.
 */
package typeutils

import types.KotlinType
import types.TypeProjection

object TypeUtils {
    @JvmStatic
    fun asTypeProjection(type: KotlinType): TypeProjection = TypeProjection(type)
}
