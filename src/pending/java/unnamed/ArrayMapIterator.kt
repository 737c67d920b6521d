/*
 * Walks source.a in index order for AbstractIterator, skipping null slots; each computeNext call
 * resumes after the last index it reached.
 */
package unnamed

class ArrayMapIterator<T : Any>(val source: ArrayMapImpl<T>) : AbstractIterator<T>() {
    /**
     * Starts at -1 so that the first increment reads slot 0.
     */
    var index: Int = -1

    override fun computeNext() {
        do {
            index++

            val array = source.a
            if (index < array.size) {
                val value = array[index]
                if (value !== null) {
                    @Suppress("UNCHECKED_CAST")
                    b = value as T
                    a = State.Ready
                    return
                }
            } else {
                a = State.Done
                return
            }
        } while (true)
    }
}
