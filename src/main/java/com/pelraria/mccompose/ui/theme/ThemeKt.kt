/*
 * Supplies the app's Material theme. McComposeTheme picks the dark or light palette, by default
 * following the system dark-mode setting, and passes it with the shared shapes to MaterialTheme.
 */
@file:JvmName("ThemeKt")

package com.pelraria.mccompose.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Colours left unset here, such as secondaryVariant, keep the darkColors defaults.
 */
private val DarkColorPalette = darkColors(
    primary = Red200,
    primaryVariant = Red700,
    secondary = Amber200,
    background = Gray900,
    surface = Gray900
)

private val LightColorPalette = lightColors(
    primary = Red500,
    primaryVariant = Red700,
    secondary = Amber500,
    secondaryVariant = Amber700,
    background = Gray100,
    surface = Gray100
)

/**
 * Material theme with the app's colours and shapes and Material's own typography.
 */
@Composable
fun McComposeTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) DarkColorPalette else LightColorPalette,
        shapes = shapes,
        content = content
    )
}
