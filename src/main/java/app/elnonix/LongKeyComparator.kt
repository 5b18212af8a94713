package app.elnonix

// Orders projects by their key, largest first.
class LongKeyComparator<T> : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        // Arguments swapped so larger lastOpened sorts first; casts throw on non-RecentProject.
        return compareValues((second as RecentProject).lastOpened,
                                 (first as RecentProject).lastOpened);
    }
}
