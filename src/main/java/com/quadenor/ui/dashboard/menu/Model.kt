/*
 * Holds an optional id, Int image and name, each mutable and null by default.
 */
package com.quadenor.ui.dashboard.menu

class Model(var id: Int? = null, var image: Int? = null, var name: String? = null)
