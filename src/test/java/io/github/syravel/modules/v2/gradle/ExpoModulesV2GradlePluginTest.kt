/*
 * Tests the Gradle plugin on in-memory projects from ProjectBuilder. A shared Kotlin JVM project
 * checks the extension, the compiler plugin id and the artifact coordinates. A fresh multiplatform
 * project checks that only JVM compile tasks lose incremental compilation. Small helpers build a
 * project, fetch the plugin and read a task's incremental flag.
 */
package io.github.syravel.modules.v2.gradle

import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.dsl.KotlinJvmProjectExtension
import org.jetbrains.kotlin.gradle.dsl.KotlinMultiplatformExtension
import org.jetbrains.kotlin.gradle.tasks.AbstractKotlinCompile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpoModulesV2GradlePluginTest {
  /** A project with [kotlin] applied, then this plugin by its id. */
  private fun project(kotlin: String = "org.jetbrains.kotlin.jvm") = ProjectBuilder.builder().build().also {
    it.pluginManager.apply(kotlin)
    it.pluginManager.apply("io.github.syravel.modules.v2.gradle")
  }

  private fun Project.plugin() = plugins.getPlugin(ExpoModulesV2GradlePlugin::class.java)

  /**
   * The cast fails if the named task is not a Kotlin compile task.
   */
  private fun Project.incremental(task: String) = (tasks.getByName(task) as AbstractKotlinCompile<*>).incremental

  /**
   * JUnit 4 makes a new test-class instance for each test method, so no test sees another's
   * changes to this project.
   */
  private val jvm = project()
  private val plugin = jvm.plugin()
  private val compilations = jvm.extensions.getByType(KotlinJvmProjectExtension::class.java).target.compilations

  @Test
  fun `applying by id adds the extension and names the compiler plugin`() {
    assertTrue(jvm.extensions.getByName("expoModulesV2") is ExpoModulesV2GradleExtension)
    assertEquals(listOf(true, true), compilations.map { plugin.isApplicable(it) })
    assertEquals("io.github.syravel.modules.v2.compiler", plugin.getCompilerPluginId())
    val artifact = plugin.getPluginArtifact()
    assertEquals(
      "io.github.syravel:expo-modules-v2-compiler-plugin:0.2.5-2.1.21",
      "${artifact.groupId}:${artifact.artifactId}:${artifact.version}"
    )
  }

  /**
   * The artifact depends on state that apply sets up, so a plugin built directly throws.
   */
  @Test(expected = UninitializedPropertyAccessException::class)
  fun `artifact before apply throws`() {
    ExpoModulesV2GradlePlugin().getPluginArtifact()
  }

  @Test
  fun `turns incremental off on JVM compile tasks only`() {
    // The flag is checked first to show it starts as true, so the false below comes from
    // applyToCompilation.
    assertTrue(jvm.incremental("compileKotlin"))
    // Both compilations give an empty option list.
    assertEquals(listOf(listOf(), listOf<Any>()), compilations.map { plugin.applyToCompilation(it).get() })
    assertEquals(listOf(false, false), listOf(jvm.incremental("compileKotlin"), jvm.incremental("compileTestKotlin")))

    val mpp = project("org.jetbrains.kotlin.multiplatform")
    val kotlin = mpp.extensions.getByType(KotlinMultiplatformExtension::class.java)
    kotlin.jvm()
    kotlin.js { nodejs() }
    // Every jvm and js compilation is passed in without an isApplicable check.
    kotlin.targets.flatMap { it.compilations }.forEach { mpp.plugin().applyToCompilation(it) }
    // The JS compile task keeps incremental on, while the JVM one is turned off.
    assertEquals(listOf(true, false), listOf(mpp.incremental("compileKotlinJs"), mpp.incremental("compileKotlinJvm")))
  }
}
