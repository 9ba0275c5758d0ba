/*
 * Defines named, fully opaque Compose colors as ARGB hex values in red, amber and gray shades.
 */
@file:JvmName("ColorKt")

package com.pelraria.mccompose.ui.theme

import androidx.compose.ui.graphics.Color

val Red200 = Color(0xFFEF9A9A)
val Red500 = Color(0xFFF44336)
val Red700 = Color(0xFFD32F2F)

val Amber200 = Color(0xFFFFE082)
val Amber500 = Color(0xFFFFC107)
val Amber700 = Color(0xFFFFA000)

val Gray100 = Color(0xFFF5F5F5)
val Gray900 = Color(0xFF212121)
