/*
 * Builds a throwaway in-memory Gradle project, applies the Kotlin JVM plugin and then this plugin,
 * and prints the extension's class, the compiler plugin id and artifact, the options given to each
 * accepted compilation and each Kotlin compile task's incremental flag.
 */
package io.github.syravel.modules.v2.gradle

import kotlin.system.exitProcess
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.dsl.KotlinJvmProjectExtension
import org.jetbrains.kotlin.gradle.tasks.AbstractKotlinCompile

/** Applies the plugin by its id, makes the Kotlin Gradle plugin's calls to it and prints what they give. */
fun main() {
  val project = ProjectBuilder.builder().build()
  project.pluginManager.apply("org.jetbrains.kotlin.jvm")
  project.pluginManager.apply("io.github.syravel.modules.v2.gradle")
  val plugin = project.plugins.getPlugin(ExpoModulesV2GradlePlugin::class.java)
  println("extension: ${project.extensions.getByName("expoModulesV2").javaClass.name}")
  // Each compilation that isApplicable accepts becomes "name=options", and get() resolves the
  // provider that applyToCompilation returns.
  val options = project.extensions.getByType(KotlinJvmProjectExtension::class.java).target.compilations
    .filter { plugin.isApplicable(it) }.map { "${it.name}=${plugin.applyToCompilation(it).get()}" }
  println("compiler plugin id: ${plugin.getCompilerPluginId()}")
  val artifact = plugin.getPluginArtifact()
  println("artifact: ${artifact.groupId}:${artifact.artifactId}:${artifact.version}")
  println("options: $options")
  // These flags are read after applyToCompilation has run, so they show its effect.
  project.tasks.withType(AbstractKotlinCompile::class.java).forEach { println("${it.name}: incremental=${it.incremental}") }
  exitProcess(0)
}
