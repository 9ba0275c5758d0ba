/*
 * Shows a screen built with Jetpack Compose that holds a single padded headline text inside the
 * McComposeTheme wrapper. ShareMessageActivity opens it when an ItemEpoxyHolder list item is
 * tapped.
 */
package net.sytavex.share.kotlin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelraria.mccompose.ui.theme.McComposeTheme

class ComposeActivity : ComponentActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContent makes this composition the activity's whole UI, so any visible change has to
        // go inside this lambda.
        setContent {
            McComposeTheme(true) {
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = "Hi 11111!",
                    style = MaterialTheme.typography.h3
                )
            }
        }
    }
}
