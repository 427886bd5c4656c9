/*
 * Search-bar composables for list screens, built on Material text fields. SearchBarTextField wraps
 * BasicTextField in the outlined decoration box, with no vertical content padding. ListSearchBar
 * draws on it and adds a search icon, an optional category dropdown that opens
 * SingleSelectionDialog, and a clear button. It works in two modes: it forwards every edit at
 * once, or it keeps edits in a local buffer until the keyboard's Search action. MaterialSearchBar
 * is a borderless TextField with a back arrow, a close icon and a hand-drawn bottom line, and it
 * reports focus changes. In every callback shown here, empty text is sent as null rather than as
 * "".
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Builds an outlined-style field by hand so the outlined decoration box can take padding with top
 * and bottom set to 0.dp. The background is painted in the same shape that BorderBox outlines, and
 * the cursor colour follows isError. defaultMinSize only applies MinWidth and MinHeight on axes
 * where the incoming minimum is zero.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SearchBarTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,

    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = MaterialTheme.shapes.small,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors()
) {
    // An explicit colour in textStyle wins, and the theme colour for the enabled state is used
    // only when the style colour is unspecified.
    val textColor = textStyle.color.takeOrElse {
        colors.textColor(enabled).value
    }
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))

    // A label floats over the top border, so it needs 8dp of extra top room; merged semantics let
    // the label and the text be read as one node. Without a label, the caller's modifier is used
    // unchanged.
    val decoratedBasicTextModifier = if (label != null) {
        modifier
            .semantics(mergeDescendants = true) {}
            .padding(top = 8.dp)
    } else {
        modifier
    }

    // The caller's modifier comes first in the chain, so background and minimum size apply inside
    // whatever size the caller has set.
    BasicTextField(
        value = value,
        modifier = decoratedBasicTextModifier
            .background(colors.backgroundColor(enabled).value, shape)
            .defaultMinSize(
                minWidth = TextFieldDefaults.MinWidth,
                minHeight = TextFieldDefaults.MinHeight
            ),
        onValueChange = onValueChange,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = mergedTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        decorationBox = @Composable { innerTextField ->
            // places leading icon, trailing icon, label, and placeholder around the BasicTextField content
            TextFieldDefaults.OutlinedTextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                isError = isError,
                label = label,
                placeholder = placeholder,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                colors = colors,
                contentPadding = TextFieldDefaults.outlinedTextFieldPadding(top = 0.dp, bottom = 0.dp),
                border = {
                    TextFieldDefaults.BorderBox(enabled, isError, interactionSource, colors, shape)
                }
            )
        })
}

/**
 * With submitOnDone false, searchQuery is the field's only state and each edit is sent at once.
 * With submitOnDone true, typing only fills searchTextLocal, and the IME shows a Search key whose
 * action sends the buffer (or null if it is empty). Category selection appears only when more than
 * one category is given.
 */
@Composable
fun ListSearchBar(
    searchQuery: String?,
    modifier: Modifier = Modifier,
    submitOnDone: Boolean = false,
    placeHolderText: String = "Search",
    onValueChange: (String?) -> Unit,
    categories:Map<String,String> = mapOf(),
    selectedCategoryKey: String? = null,
    onCategoryChange:((String) -> Unit)? = null
) {
    // Controls whether the category dialog is shown; the leading icon row sets it to true, and
    // submit or dismiss set it to false.
    val showCategorySelectionDialog = remember { mutableStateOf(false) }
    // The buffer is seeded from searchQuery only on first composition, because remember has no
    // key. Later changes to searchQuery do not overwrite it; it is reset only by this composable's
    // own clear paths.
    val searchTextLocal = remember { mutableStateOf(searchQuery ?: "") }
    // A single category leaves nothing to choose, so one or zero entries hide the dropdown arrow,
    // the divider and the click handler.
    val isCategorySearchPossible = categories.size > 1

    if (isCategorySearchPossible){
        // The dialog stays in the composition whenever categories can be chosen, and its
        // visibility comes only from showDialog; a null selectedCategoryKey is passed as "".
        SingleSelectionDialog(
            showDialog = showCategorySelectionDialog.value,
            title = stringResource(R.string.search_options),
            categories = categories,
            selectedCategory = selectedCategoryKey ?: "",
            onSubmit = { categoryItem ->
                if (onCategoryChange != null){
                    // The dialog closes on submit only when a change callback exists; without one,
                    // submit leaves it open and only dismiss closes it.
                    onCategoryChange.invoke(categoryItem)
                    showCategorySelectionDialog.value = false
                }
            },
            onDismiss = {
                showCategorySelectionDialog.value = false
            })
    }

   // One shape value is shared by the background and the border so their corners match.
   val shape = RoundedCornerShape(8.dp)

    // In buffered mode the field shows the local text, which may differ from the applied
    // searchQuery until Search is pressed.
    SearchBarTextField(
        value = if (submitOnDone) searchTextLocal.value else searchQuery ?: "",
        onValueChange = { text ->
            if (submitOnDone) {
                // Clearing the field in buffered mode while a query is applied resets the list at
                // once, without waiting for Search. For example, with searchQuery "abc", deleting
                // the last character gives "" and sends null. If no query was applied, only the
                // buffer changes.
                if (text.isEmpty() && !searchQuery.isNullOrEmpty()) {
                    onValueChange(null)
                    searchTextLocal.value = ""
                } else {
                    searchTextLocal.value = text
                }
            } else if (text.isNotEmpty()) {
                // Live mode forwards every edit; deleting the last character sends null, not "".
                onValueChange(text)
            } else onValueChange(null)
        },
        modifier = Modifier.run {
            // requiredSizeIn gives a minimum height of 1dp, which is non-zero. So defaultMinSize
            // inside SearchBarTextField skips TextFieldDefaults.MinHeight, and the bar can be
            // shorter than a standard field unless the caller's modifier sets a height.
            requiredSizeIn(minHeight = 1.dp).then(modifier)
        },
        placeholder = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The placeholder stays on one line and ends in an ellipsis rather than wrapping
                // inside the short bar.
                Text(
                    placeHolderText,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = FWATypography.titleTextStyle.copy(fontFamily = FWATypography.fontFamilyRobotoRegular)
                )
            }

        },
        leadingIcon = {
            val categorySelectionInteractionSource = remember { MutableInteractionSource() }
            val categorySelectionIndication = ripple(bounded = false)
            Row(modifier = Modifier
                .height(intrinsicSize = IntrinsicSize.Min)
                .thenIf(isCategorySearchPossible, Modifier.clickable(
                interactionSource = categorySelectionInteractionSource,
                indication = categorySelectionIndication,
                onClick = { showCategorySelectionDialog.value = true }
            )), verticalAlignment = Alignment.CenterVertically) {

                // The whole row of search icon, arrow and divider gets an unbounded ripple click
                // that opens the dialog, and only when categories can be chosen. The leading 12dp
                // spacer then gives the clickable row its own inset.
                if(isCategorySearchPossible) Spacer(modifier = Modifier.width(12.dp))

                // The search icon is decorative, so it has no content description.
                Icon(
                    painter = painterResource(id = R.drawable.ic_toolbar_search),
                    contentDescription = null, tint = FWAColors.ltTextContentDim
                )
                // The dropdown arrow marks that the search icon opens the category chooser.
                if (isCategorySearchPossible) {
                    Icon(
                        painter = painterResource(id = R.drawable.dropdown),
                        contentDescription = null, tint = FWAColors.ltTextContentDim
                    )

                    // This spacing, the divider and the 5dp gap after it separate the category
                    // control from the typed text.
                    Spacer(modifier = Modifier.width(10.dp))

                    // IntrinsicSize.Min on the row keeps its height tied to the icons rather than
                    // stretched; the divider is a fixed 20dp tall.
                    Divider(
                        modifier = Modifier
                            .height(20.dp)
                            .width(getDividerThickness(3f))
                    )

                    // The gap after the divider keeps typed text from touching it.
                    Spacer(modifier = Modifier.width(5.dp))
                }
            }


        },
        trailingIcon = if ((!searchQuery.isNullOrEmpty()) || submitOnDone && searchTextLocal.value.isNotEmpty()) {
            {
                // The clear icon shows when a query is applied, or, in buffered mode, when the
                // buffer holds unsent text. Pressing it gives no ripple because indication is
                // null.
                val interactionSource = remember { MutableInteractionSource() }
                Icon(
                    painter = painterResource(id = R.drawable.ic_clear_text_outline),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // Both modes send null. Buffered mode must also empty searchTextLocal,
                            // or the field would keep showing the old text it displays from the
                            // buffer.
                            if (submitOnDone) {
                                onValueChange(null)
                                searchTextLocal.value = ""
                            } else {
                                onValueChange(null)
                            }
                        },
                    tint = FWAColors.ltTextContentDim
                )
            }
        } else null,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            backgroundColor = FWAColors.ltFilledColor,
            unfocusedBorderColor = FWAColors.ltSearchBoxBorderColor,
        ),
        shape = shape,
        singleLine = true,
        keyboardOptions = if (submitOnDone) KeyboardOptions.Default.copy(imeAction = ImeAction.Search) else KeyboardOptions.Default,
        keyboardActions = if (submitOnDone) KeyboardActions(onSearch = {
            if (searchTextLocal.value.isEmpty()) onValueChange(null)
            else onValueChange(searchTextLocal.value)
        }) else KeyboardActions.Default
    )
}

/**
 * Unlike ListSearchBar, it keeps no local state: the text shown is always searchQuery. The
 * keyboard's Search action calls onSubmit with no argument, so the caller submits the query it
 * already holds.
 */
@Composable
fun MaterialSearchBar(
    searchQuery: String?,
    modifier: Modifier = Modifier,
    placeHolderText: String = "Search",
    focusRequester: FocusRequester = remember { FocusRequester() },
    onFocusChanged: (Boolean) -> Unit = {},
    onBackPressed: () -> Unit,
    onValueChange: (String?) -> Unit,
    onSubmit: () -> Unit,
) {

    // With zero padding, the drawn bottom line spans the full width of the field; a larger value
    // would inset both ends equally.
    val textFieldPadding = 0.dp

    // Focus requests go through the given focusRequester, and focus changes are reported as a
    // plain Boolean. The built-in indicator colours are transparent, so the line drawn below is
    // the only underline.
    TextField(
        value = searchQuery ?: "",
        onValueChange = { text ->
            if (text.isNotEmpty()) {
                // Empty text becomes null, so callers see "no query" rather than "".
                onValueChange(text)
            } else onValueChange(null)
        },
        modifier = Modifier
            .requiredSizeIn(minHeight = 56.dp)
            .then(modifier)
            .focusRequester(focusRequester)
            .onFocusChanged { onFocusChanged.invoke(it.isFocused) }
            .drawWithContent {
                // The content is drawn first so the line is painted on top of the field's
                // background.
                drawContent()
                // Converts 1dp to pixels with the current density, so the line stays the same
                // physical thickness on every screen.
                val strokeWidth = 1f.dp.toPx()
                // The stroke is centred on this y, so it sits just above the bottom edge. For
                // example, at 112px height and a 2px stroke, y is 110 and the line covers 109 to
                // 111.
                val verticalOffset = size.height - strokeWidth
                // Drawn from x 0 to the full width, since the padding on both ends is 0.
                drawLine(
                    color = FWAColors.ltItemDividerAndBorderColor,
                    start = Offset(textFieldPadding.toPx(), verticalOffset),
                    end = Offset(
                        size.width - textFieldPadding.toPx(),
                        verticalOffset
                    ),
                    strokeWidth = strokeWidth
                )

            },
        textStyle = TextStyle(
            fontSize = 18.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            platformStyle = PlatformTextStyle(
                includeFontPadding = false,
            )
        ),
        placeholder = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The placeholder repeats the field's 18sp size and removes font padding so the
                // hint lines up with typed text.
                Text(
                    placeHolderText,
                    color = FWAColors.ltTextContentDim,
                    fontSize = 18.sp,
                    fontFamily = FWATypography.fontFamilyRobotoRegular,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = TextStyle(
                        platformStyle = PlatformTextStyle(
                            includeFontPadding = false
                        )
                    )
                )
            }

        },
        leadingIcon = {
            val interactionSource = remember { MutableInteractionSource() }
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription =null ,
                modifier = Modifier
                    .size(24.dp)
                    .clickable(interactionSource = interactionSource,
                        indication = ripple(bounded = false),
                        onClick = onBackPressed,
                    ),
                tint = FWAColors.ltTextContentDark
            )



        },
        trailingIcon = if (!searchQuery.isNullOrEmpty()) {
            {
                // The close icon appears only while searchQuery is non-empty. It clears the field
                // by sending null; when there is no query, the slot gets an empty lambda instead.
                val interactionSource = remember { MutableInteractionSource() }
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription =null ,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(interactionSource = interactionSource,
                            indication = ripple(bounded = false),
                            onClick = { onValueChange(null) }),
                    tint = FWAColors.ltTextContentDark
                )
            }
        } else {
            {}
        },
        colors = TextFieldDefaults.textFieldColors(
            textColor = FWAColors.ltTextContentDark,
            backgroundColor = Color.Transparent,
            cursorColor = FWAColors.ltTextContentDim,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        ),
        singleLine = true,
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSubmit.invoke() }),
    )
}


/**
 * Wraps an empty FWATheme, so the preview shows none of this file's search bars.
 */
@Preview
@Composable
private fun SearchBarPreview() {
    FWATheme {
    }
}
