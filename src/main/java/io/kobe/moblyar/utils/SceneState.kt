/*
 * Names five scene stages, from loading a plane to editing an object.
 */
package io.kobe.moblyar.utils

enum class SceneState { LOADING_PLANE, PLANE_LOADED, PLACING_OBJECT, FIXED_OBJECT, EDITING_OBJECT }
