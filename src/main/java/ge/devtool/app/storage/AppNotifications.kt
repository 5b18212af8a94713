package ge.devtool.app.storage

/** The app's log of problems, written to standard error. */
object AppNotifications {
    /** Reports a problem met by [source], with the [throwable] behind it when there is one. */
    fun error(source: String, message: String, throwable: Throwable? = null) {
        System.err.println("[$source] $message")
        // The stack trace also goes to standard error, after the message line.
        throwable?.printStackTrace()
    }
}
