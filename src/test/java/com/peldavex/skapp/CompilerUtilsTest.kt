/*
 * Plain JUnit tests, run without Robolectric, for TypeParameterMapper's substitution between two
 * classes' type parameters and for two CollectionUtils helpers.
 */
package com.peldavex.skapp

import app.collections.CollectionUtils
import app.scope.ScopeConfig
import descriptors.ClassDescriptor
import descriptors.TypeParameterDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import typemap.TypeParameterMapper
import types.TypeConstructor

class CompilerUtilsTest {
    @Test
    fun substitutionMapsTypeParametersByPosition() {
        // Three parameters map onto two, so the third is left without a match.
        val from = ClassDescriptor(List(3) { TypeParameterDescriptor(TypeConstructor()) })
        val to = ClassDescriptor(List(2) { TypeParameterDescriptor(TypeConstructor()) })

        val substitution = TypeParameterMapper.buildSubstitution(from, to)

        for (i in 0..1) {
            val fromType = from.declaredTypeParameters[i].defaultType
            // Parameter i of from maps to a projection whose type holds parameter i's constructor
            // in to; the check is by identity.
            assertSame(to.declaredTypeParameters[i].typeConstructor, substitution[fromType]!!.type.constructor)
        }
        // the third parameter of "from" has no partner
        assertNull(substitution[from.declaredTypeParameters[2].defaultType])
    }

    @Test
    fun mergesCollectionsAndCollectsActiveScopes() {
        // Merging keeps first-seen order and drops the repeated 2, so [1, 2] and [2, 3] give [1,
        // 2, 3].
        assertEquals(listOf(1, 2, 3), CollectionUtils.mergeCollections(listOf(1, 2), listOf(2, 3))!!.toList())
        // With a null first collection, the second comes back with its elements, here [5].
        assertEquals(listOf(5), CollectionUtils.mergeCollections(null, listOf(5)))
        // Null plus an empty list gives null, not an empty list.
        assertNull(CollectionUtils.mergeCollections<Int>(null, emptyList()))

        val a = object : ScopeConfig {}
        val b = object : ScopeConfig {}
        // Nulls and ScopeConfig.Empty are dropped, and the other scopes keep their order.
        assertEquals(listOf(a, b), CollectionUtils.collectActiveScopes(listOf(a, null, ScopeConfig.Empty, b)))
    }
}
