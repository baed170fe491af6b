/*
 * Declares the empty extension type that the plugin registers as "expoModulesV2".
 */
package io.github.syravel.modules.v2.gradle

import javax.inject.Inject

import org.gradle.api.model.ObjectFactory

/**
 * Kept open so Gradle can subclass it when creating the extension.
 */
open class ExpoModulesV2GradleExtension @Inject constructor(objectFactory: ObjectFactory)
