package io.github.syravel.modules.v2.gradle

/**
 * Build configuration constants.
 */
internal object BuildConfig {
  /**
   * The Kotlin compiler plugin ID.
   */
  const val KOTLIN_PLUGIN_ID = "io.github.syravel.modules.v2.compiler"

  /**
   * The group of the Kotlin compiler plugin artifact.
   *
   * Note that these group fields must point to the compiler plugin jar,
   * not to the gradle plugin jar (produced by this module).
   */
  const val KOTLIN_PLUGIN_GROUP = "io.github.syravel"

  /**
   * The name of the Kotlin compiler plugin artifact. Also see the [KOTLIN_PLUGIN_GROUP]
   * documentation.
   */
  const val KOTLIN_PLUGIN_NAME = "expo-modules-v2-compiler-plugin"

  /**
   * The version of Expo Modules v2.
   */
  const val EXPO_MODULES_V2_VERSION = "0.2.5"
}
