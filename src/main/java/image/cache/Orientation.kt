/*
 * Holds the correction an image needs, as a flip flag plus a rotation in degrees, with values
 * derived from it.
 */
package image.cache

/** How an image must be flipped and rotated to display upright. */
class Orientation(val isFlipped: Boolean, val rotationDegrees: Int) {
    /**
     * Only positive degrees count as rotated.
     */
    val isRotated: Boolean get() = rotationDegrees > 0
    val rotation: Float get() = rotationDegrees.toFloat()
    /** A quarter turn swaps width and height. */
    val swapsSides: Boolean get() = rotationDegrees == 90 || rotationDegrees == 270

    companion object {
        @JvmField
        val UNDEFINED = Orientation(false, 0)
    }
}
