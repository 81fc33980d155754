/*
 * Minimal descriptors that pair a class with its type parameters, each of which exposes a
 * ready-built KotlinType.
 */
package descriptors

import types.KotlinType
import types.TypeConstructor

/** A class with its declared type parameters (what typemap.TypeParameterMapper reads). */
class ClassDescriptor(val declaredTypeParameters: List<TypeParameterDescriptor>)

/** A type parameter: its constructor and the type that names it (e.g. T). */
class TypeParameterDescriptor(val typeConstructor: TypeConstructor) {
    /**
     * Built once at construction, so every read returns the same instance.
     */
    val defaultType: KotlinType = KotlinType(typeConstructor)
}
