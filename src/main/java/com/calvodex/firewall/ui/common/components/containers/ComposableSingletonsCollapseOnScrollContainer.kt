/*
 * Holds eight composable lambdas, each built once with composableLambdaInstance and cast to its
 * function type, so every caller shares one instance instead of creating a new lambda on each
 * composition. They take three shapes: an upward-arrow icon, list rows that print their index, and
 * a red full-width "Top Content" header. The header variants differ only in where their Modifier
 * comes from. The (Modifier) forms chain the caller's modifier first, while the
 * AnimatedVisibilityScope forms start from a fresh Modifier.
 */
package com.calvodex.firewall.ui.common.components.containers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R

// Shared composable lambdas used by CollapseOnScrollContainer and its previews.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$CollapseOnScrollContainerKt` {

    /**
     * Icon with a null contentDescription, so accessibility services treat it as decorative.
     */
    internal val lambda_1: @Composable () -> Unit =
        composableLambdaInstance(-1459687158, false, @Composable {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_upward),
                contentDescription = null
            )
        }) as @Composable () -> Unit

    /**
     * Row for a list index. For example, index 3 shows "Index : 3", and the 9.dp vertical padding
     * on each side adds 18.dp to the text height.
     */
    internal val lambda_2: @Composable LazyItemScope.(Int) -> Unit =
        composableLambdaInstance(-1860361908, false, @Composable fun LazyItemScope.(index: Int) {
            Text(
                "Index : $index", modifier = Modifier.padding(horizontal = 8.dp, vertical = 9.dp)
            )
        }) as @Composable LazyItemScope.(Int) -> Unit

    /**
     * The caller's modifier is applied first, so it wraps everything after it. Background comes
     * before padding, so the red fill also covers the 20.dp padded area.
     */
    internal val lambda_3: @Composable (Modifier) -> Unit =
        composableLambdaInstance(-1161873634, false, @Composable { modifier: Modifier ->
            Text(
                text = "Top Content",
                modifier = modifier.background(color = Color.Red).padding(horizontal = 8.dp, vertical = 20.dp).fillMaxWidth(),
                fontSize = 16.sp
            )
        }) as @Composable (Modifier) -> Unit

    /**
     * Same row as lambda_2 but a separate instance, so a style change must be made in lambda_2,
     * lambda_4 and lambda_6 alike.
     */
    internal val lambda_4: @Composable LazyItemScope.(Int) -> Unit =
        composableLambdaInstance(1847788684, false, @Composable fun LazyItemScope.(index: Int) {
            Text(
                "Index : $index", modifier = Modifier.padding(horizontal = 8.dp, vertical = 9.dp)
            )
        }) as @Composable LazyItemScope.(Int) -> Unit

    /**
     * The AnimatedVisibilityScope receiver is unused. The header builds its own Modifier, so it
     * looks like lambda_3 but no outer modifier reaches it.
     */
    internal val lambda_5: @Composable AnimatedVisibilityScope.() -> Unit =
        composableLambdaInstance(424791741, false, @Composable fun AnimatedVisibilityScope.() {
            Text(
                text = "Top Content",
                modifier = Modifier.background(color = Color.Red).padding(horizontal = 8.dp, vertical = 20.dp).fillMaxWidth(),
                fontSize = 16.sp
            )
        }) as @Composable AnimatedVisibilityScope.() -> Unit

    /**
     * Identical to lambda_2 and lambda_4.
     */
    internal val lambda_6: @Composable LazyItemScope.(Int) -> Unit =
        composableLambdaInstance(1838035825, false, @Composable fun LazyItemScope.(index: Int) {
            Text(
                "Index : $index", modifier = Modifier.padding(horizontal = 8.dp, vertical = 9.dp)
            )
        }) as @Composable LazyItemScope.(Int) -> Unit

    /**
     * Same as lambda_3, with the same modifier order.
     */
    internal val lambda_7: @Composable (Modifier) -> Unit =
        composableLambdaInstance(649912847, false, @Composable { modifier: Modifier ->
            Text(
                text = "Top Content",
                modifier = modifier.background(color = Color.Red).padding(horizontal = 8.dp, vertical = 20.dp).fillMaxWidth(),
                fontSize = 16.sp
            )
        }) as @Composable (Modifier) -> Unit

    /**
     * Same as lambda_5; change both header variants together to keep them matching.
     */
    internal val lambda_8: @Composable AnimatedVisibilityScope.() -> Unit =
        composableLambdaInstance(1008506504, false, @Composable fun AnimatedVisibilityScope.() {
            Text(
                text = "Top Content",
                modifier = Modifier.background(color = Color.Red).padding(horizontal = 8.dp, vertical = 20.dp).fillMaxWidth(),
                fontSize = 16.sp
            )
        }) as @Composable AnimatedVisibilityScope.() -> Unit
}
