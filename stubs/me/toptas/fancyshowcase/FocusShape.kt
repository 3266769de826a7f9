/*
 * Stand-in for the fancyshowcase library, which no registry serves: the shape of the clear area.
 */
package me.toptas.fancyshowcase

enum class FocusShape {
    CIRCLE
}
