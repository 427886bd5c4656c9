/*
 * Shows a screen body according to the state of an APIResultWrapper: a full-size spinner while
 * loading, an error section with a retry callback on error, and caller content inside
 * swipe-to-refresh on success. Both FWAPage overloads delegate to FWAPageDefaultRenderer, and the
 * toolbar variant stacks a toolbar above it in a Column. onRefresh gets false for an error retry
 * and true for a swipe refresh. ProgressIndicator and PaginationIndicator are standalone spinners.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.common.components.SwipeDown2Refresh
import com.calvodex.firewall.ui.theme.FWATheme

/**
 * If apiResult matches none of the three checked states, nothing is drawn.
 */
@Composable
fun FWAPageDefaultRenderer(
    apiResult:APIResultWrapper<*>,
    modifier: Modifier = Modifier,
    onRefresh:(refreshed:Boolean)->Unit,
    backgroundColor:Color =  MaterialTheme.colors.surface,
    swipe2RefreshEnabled:Boolean =true,
    content:@Composable (modifier:Modifier)->Unit,
){
    if(apiResult is APIResultWrapper.Loading) {
        ProgressIndicator(
            modifier.fillMaxSize(),
            backgroundColor = backgroundColor
        )
    }else if(apiResult is APIResultWrapper.Error) {

        // The retry passes false, so the caller can tell an error retry from a swipe refresh.
        FWAErrorSection(
            apiResult,
            modifier = modifier
                .fillMaxSize()
                .padding(25.dp),
            onRefresh = { onRefresh(false) }
        )

    }else if(apiResult is APIResultWrapper.Success){

        // The swipe passes true. When swipe2RefreshEnabled is false, the gesture is off but the
        // content is still shown.
        SwipeDown2Refresh(
            onRefresh = { onRefresh(true) },
            modifier = modifier.fillMaxSize(),
            enabled = swipe2RefreshEnabled
        ){

            // content gets the modifier that SwipeDown2Refresh hands it, not the caller's
            // modifier, which is already applied to the wrapper.
            content(it)

        }

    }
}


/**
 * Passes every argument through unchanged. Here backgroundColor comes before swipe2RefreshEnabled.
 */
@Composable
fun FWAPage(
    apiResult:APIResultWrapper<*>,
    onRefresh:(refreshed:Boolean)->Unit,
    modifier: Modifier = Modifier,
    backgroundColor:Color =  MaterialTheme.colors.surface,
    swipe2RefreshEnabled:Boolean =true,
    content:@Composable (modifier:Modifier)->Unit,
){
    FWAPageDefaultRenderer(
        apiResult = apiResult,
        modifier = modifier,
        onRefresh = onRefresh,
        backgroundColor = backgroundColor,
        swipe2RefreshEnabled = swipe2RefreshEnabled,
        content = content
    )
}


/**
 * In this overload swipe2RefreshEnabled comes before backgroundColor, the reverse of the other
 * one, so positional callers must follow this order.
 */
@Composable
fun FWAPage(
    apiResult:APIResultWrapper<*>,
    onRefresh:(refreshed:Boolean)->Unit,
    modifier: Modifier = Modifier,
    swipe2RefreshEnabled:Boolean =true,
    backgroundColor:Color =  MaterialTheme.colors.surface,
    toolbar:@Composable (modifier:Modifier)->Unit,
    content:@Composable (modifier:Modifier)->Unit,
){
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        toolbar(Modifier.fillMaxWidth())

        // weight(1f) gives the renderer the height left after the toolbar, so the fillMaxSize
        // calls inside fill only that share.
        FWAPageDefaultRenderer(
            apiResult = apiResult,
            modifier = Modifier.weight(1f),
            onRefresh = onRefresh,
            backgroundColor = backgroundColor,
            swipe2RefreshEnabled = swipe2RefreshEnabled,
            content = content
        )
    }
}

@Composable
fun ProgressIndicator(
    modifier: Modifier = Modifier,
    size: Dp =45.dp,
    strokeWidth:Dp =3.5.dp,
    backgroundColor: Color = MaterialTheme.colors.surface,
) {
    // defaultMinSize keeps the box at least as wide as the spinner when the parent leaves width
    // unbounded, and the background fills the whole box.
    Box(
        modifier = modifier
            .defaultMinSize(
                minWidth = size
            )
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ){
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(size),
            strokeWidth = strokeWidth
        )
    }
}


@Composable
fun PaginationIndicator(modifier: Modifier) {
    // The vertical padding of 8dp spaces the 24dp spinner from the rows around it.
    Row(modifier = modifier.padding(vertical= 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment =Alignment.Top,
    ) {

        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.5.dp)

    }
}

/**
 * Despite its name, this preview renders PaginationIndicator, not ProgressIndicator.
 */
@Preview
@Composable
private fun  ProgressIndicatorPreview(){
    FWATheme {
        PaginationIndicator(Modifier)
    }
}
