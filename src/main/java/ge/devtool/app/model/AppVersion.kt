package ge.devtool.app.model

/** The app's bare version number, kept equal to the version in pom.xml. */
const val APP_VERSION = "0.1.0"
