// Stand-in for Flutter's ActivityPluginBinding: a plug-in's tie to the activity it is attached to.
package io.flutter.embedding.engine.plugins.activity

/**
 * Declares no members here, unlike Flutter's binding, which gives the attached activity.
 */
interface ActivityPluginBinding
