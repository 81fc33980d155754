package typemap

import descriptors.ClassDescriptor
import types.TypeSubstitution
import typeutils.TypeUtils
import util.CollectionsUtils

/**
 * Utility functions for creating type parameter substitutions
 */
object TypeParameterMapper {

    /**
     * Parameters are paired by position; zip stops at the shorter list, so extra type parameters
     * on either class stay unmapped.
     */
    @JvmStatic
    fun buildSubstitution(from: ClassDescriptor, to: ClassDescriptor): TypeSubstitution {

        val fromParams = from.declaredTypeParameters
        val toParams = to.declaredTypeParameters

        // Pairs each type constructor of "from" with the matching type projection of "to"
        val mapping = fromParams.map { it.typeConstructor }
            .zip(toParams.map { TypeUtils.asTypeProjection(it.defaultType) })

        return TypeSubstitution.fromConstructorMap(CollectionsUtils.toMap(mapping))

    }

}
