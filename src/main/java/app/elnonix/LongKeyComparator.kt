package app.elnonix

// Orders projects by their key, largest first.
class LongKeyComparator : Comparator<RecentProject> {
    override fun compare(first: RecentProject, second: RecentProject): Int {
        // Arguments swapped so larger lastOpened sorts first.
        return compareValues(second.lastOpened, first.lastOpened)
    }
}
