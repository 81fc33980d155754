/*
 * Checks the td range types for iteration, membership, equality, hashing and text form. It also
 * holds them to the rule that a range whose start is past its end is empty, iterates nothing and
 * equals its type's EMPTY constant.
 */
package com.peldavex.skapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import td.CharRange
import td.IntRange
import td.LongRange

class RangesTest {
    @Test
    fun intRangeIteratesContainsAndCompares() {
        val range = IntRange(1, 4)
        assertEquals(listOf(1, 2, 3, 4), range.toList())
        assertTrue(3 in range)
        assertFalse(5 in range)
        assertFalse(range.isEmpty())
        assertEquals(IntRange(1, 4), range)
        // Ranges compare by both ends, so 1..5 differs from 1..4.
        assertNotEquals(IntRange(1, 5), range)
        // every empty range equals EMPTY and iterates nothing
        assertTrue(IntRange(5, 2).isEmpty())
        assertEquals(IntRange.EMPTY, IntRange(5, 2))
        // Equal objects must hash alike, so an empty range shares EMPTY's hash.
        assertEquals(IntRange.EMPTY.hashCode(), IntRange(5, 2).hashCode())
        assertEquals(emptyList<Int>(), IntRange(5, 2).toList())
        assertEquals("1..4", range.toString())
    }

    @Test
    fun charAndLongRangesIterateContainAndCompare() {
        assertEquals(listOf('a', 'b', 'c'), CharRange('a', 'c').toList())
        assertTrue('b' in CharRange('a', 'c'))
        assertEquals(CharRange.EMPTY, CharRange('z', 'a'))
        assertEquals(emptyList<Char>(), CharRange.EMPTY.toList())

        assertEquals(listOf(-1L, 0L, 1L), LongRange(-1, 1).toList())
        // An inclusive end of Long.MAX_VALUE must still contain that value.
        assertTrue(Long.MAX_VALUE in LongRange(0, Long.MAX_VALUE))
        // 3..1 has its start past its end, so it is empty.
        assertEquals(LongRange.EMPTY, LongRange(3, 1))
        assertEquals(emptyList<Long>(), LongRange.EMPTY.toList())
    }
}
