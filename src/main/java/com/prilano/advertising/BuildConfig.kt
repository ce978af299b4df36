/*
 * A read-only map from Maven group:artifact coordinates to version strings; looking up any other
 * library returns null.
 */
package com.prilano.advertising

/**
 * What the build would generate for this library: the versions of the outside libraries it is
 * built with (those in pom.xml). Google Mobile Ads and AdsWizz are stand-ins here (stubs/), so they
 * carry no version.
 */
object BuildConfig {
    val DEPENDENCY_VERSIONS: Map<String, String> = mapOf(
        "org.jetbrains.kotlin:kotlin-stdlib" to "2.4.21",
        "org.jetbrains.kotlinx:kotlinx-coroutines-android" to "1.10.2",
        "org.jetbrains.kotlinx:kotlinx-serialization-json" to "1.9.0"
    )
}
