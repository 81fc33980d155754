/*
 * A minimal type model plus a substitution that looks types up by their constructor.
 * TypeConstructor keeps Any's identity equality, so a lookup hits only when the type holds the
 * very constructor object used as the key. All KotlinTypes sharing one constructor get the same
 * projection.
 */
package types

/** The constructor of a type; compared by identity. */
class TypeConstructor

/** A type built from a constructor. */
class KotlinType(val constructor: TypeConstructor)

/** A type used as a type argument. */
class TypeProjection(val type: KotlinType)

/** Replaces a type by the projection mapped to its constructor, or null when none is mapped. */
class TypeSubstitution private constructor(private val map: Map<TypeConstructor, TypeProjection>) {
    operator fun get(key: KotlinType): TypeProjection? = map[key.constructor]

    companion object {
        /**
         * Instances come only from this factory, since the constructor is private.
         */
        @JvmStatic
        fun fromConstructorMap(map: Map<TypeConstructor, TypeProjection>): TypeSubstitution = TypeSubstitution(map)
    }
}
