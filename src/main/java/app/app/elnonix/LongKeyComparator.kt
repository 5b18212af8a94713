package app.elnonix

// Orders projects by their key, largest first.
class LongKeyComparator<T> : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        // Arguments swapped so larger sortKey sorts first; casts throw on non-RecentProject.
        return compareValues((second as RecentProject).sortKey,
                                 (first as RecentProject).sortKey);
    }
}
