package io.kobe.moblyar.sceneform

/** Keeps the ids of the pointers that a started gesture owns, so no other gesture takes them. */
class GesturePointersUtility {
    private val retainedPointerIds = HashSet<Int>()

    fun retainPointerId(pointerId: Int) {
        retainedPointerIds.add(pointerId)
    }

    fun releasePointerId(pointerId: Int) {
        retainedPointerIds.remove(pointerId)
    }

    fun isPointerIdRetained(pointerId: Int): Boolean = pointerId in retainedPointerIds
}
