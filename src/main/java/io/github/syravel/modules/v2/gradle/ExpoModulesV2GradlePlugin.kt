package io.github.syravel.modules.v2.gradle

import org.gradle.api.Project
import org.gradle.api.provider.Provider
import org.jetbrains.kotlin.gradle.plugin.KotlinCompilation
import org.jetbrains.kotlin.gradle.plugin.KotlinCompilerPluginSupportPlugin
import org.jetbrains.kotlin.gradle.plugin.SubpluginArtifact
import org.jetbrains.kotlin.gradle.plugin.SubpluginOption
import org.jetbrains.kotlin.gradle.plugin.getKotlinPluginVersion
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile

/**
 * The Expo Modules v2 Gradle plugin.
 * This plugin's primary function is to enable the Expo compiler plugin.
 *
 * This plugin extends [KotlinCompilerPluginSupportPlugin], lifting the burden of having
 * to talk to the Kotlin Gradle plugin ourselves, simplifying argument propagation and
 * necessary plumbing stuff.
 */
class ExpoModulesV2GradlePlugin : KotlinCompilerPluginSupportPlugin {
  /**
   * Set in apply; getPluginArtifact reads it, so reading it before apply throws.
   */
  private lateinit var project: Project

  override fun apply(target: Project) {
    project = target
    target.extensions.create("expoModulesV2", ExpoModulesV2GradleExtension::class.java)
  }

  /** This plugin should work for any compilation that runs kotlinc */
  override fun isApplicable(kotlinCompilation: KotlinCompilation<*>): Boolean {
    return true
  }

  override fun getCompilerPluginId(): String {
    return BuildConfig.KOTLIN_PLUGIN_ID
  }

  override fun getPluginArtifact(): SubpluginArtifact {
    // The compiler plugin version combines this release with the applied Kotlin version, e.g.
    // 0.2.5 under Kotlin 1.9.0 gives 0.2.5-1.9.0, so an artifact must exist for each pairing.
    val version = "${BuildConfig.EXPO_MODULES_V2_VERSION}-${project.getKotlinPluginVersion()}"
    return SubpluginArtifact(
      groupId = BuildConfig.KOTLIN_PLUGIN_GROUP,
      artifactId = BuildConfig.KOTLIN_PLUGIN_NAME,
      version = version
    )
  }

  /**
   * Only tasks that are KotlinCompile have incremental turned off; other task types pass
   * unchanged. The compiler plugin receives no options.
   */
  override fun applyToCompilation(kotlinCompilation: KotlinCompilation<*>): Provider<List<SubpluginOption>> {
    // Disable incremental compilation for Kotlin compile tasks
    kotlinCompilation.target.project.let { project ->
      kotlinCompilation.compileTaskProvider.configure {
        (it as? KotlinCompile)?.incremental = false
      }
      return project.provider { emptyList() }
    }
  }
}
