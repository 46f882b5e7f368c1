/*
 * Holds the canonical names of two marker classes as strings.
 */
package app.classnames

import markers.FirstMarker
import markers.SecondMarker

object ClassNames {
    /**
     * JvmField makes each value a static field readable from Java.
     */
    @JvmField
    val firstClassName = FirstMarker::class.java.canonicalName as String

    @JvmField
    val secondClassName = SecondMarker::class.java.canonicalName as String
}
