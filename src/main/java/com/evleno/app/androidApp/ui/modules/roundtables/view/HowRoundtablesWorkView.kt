/*
 * Builds a Compose screen that explains how roundtables work: a top bar with a close button, a
 * divider and a scrolling list of header text, categories and how-it-works steps.
 * HowRoundtablesWorkContainerView reads strings and lists from HowRoundtablesWorkUiData. It pairs
 * each category and each step with a drawable id through the two getCombined functions, then hands
 * everything to HowRoundtablesWorkContent. That composable emits its bar, divider and list
 * straight into the caller's layout. HowItWorksItem and RoundtableCategory draw the single rows,
 * and the previews feed the same composables fixed sample data.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.theme.bodyLargeDarkBold
import com.evleno.app.androidApp.ui.theme.bodyMediumDark
import com.evleno.app.androidApp.ui.theme.bodySmallDarkBold
import com.evleno.app.androidApp.ui.theme.howRountablesWorkBackgroundColor
import com.evleno.app.shared.viewModel.roundtables.CategoryUiData
import com.evleno.app.shared.viewModel.roundtables.HowRoundtablesWorkUiData
import com.evleno.app.shared.viewModel.roundtables.HowTheyWorkHeaderUiData
import com.evleno.app.shared.viewModel.roundtables.HowTheyWorkUiData

/**
 * Takes data that is already paired, with text in each Pair's first and a drawable id in its
 * second. Those ids go straight to painterResource, so each one must be a valid drawable.
 */
@Composable
fun HowRoundtablesWorkContent(
    onClose: () -> Unit,
    infoStrings: HowTheyWorkHeaderUiData,
    howTheyWorkTitle: String,
    howTheyWorkItem: List<Pair<HowTheyWorkUiData, Int>>,
    roundtableCategoriesTitle: String,
    roundtableCatories: List<Pair<CategoryUiData, Int>>,
) {
    // zIndex(1f), on this bar and on the divider below, draws them above the LazyColumn sibling
    // whenever they share a parent, so scrolled content passes underneath.
    Row(
        modifier = Modifier
            .background(color = howRountablesWorkBackgroundColor)
            .zIndex(1f)
            .padding(8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // The button only forwards the tap to onClose and has no navigation of its own.
        IconButton(
            onClick = { onClose() },
        ) {
            Icon(Icons.Default.Close, contentDescription = "Localized description")
        }
    }

    // Modifier order matters: the width is filled first, then a 64dp top inset places the line
    // just below the bar.
    Divider(
        modifier = Modifier
            .zIndex(1f)
            .fillMaxWidth()
            .padding(top = 64.dp)
    )

    // The background comes before the padding, so it covers the full area while the content is
    // inset 16dp at the sides and 56dp from the top. This keeps the first item clear of the bar.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(color = howRountablesWorkBackgroundColor)
            .padding(horizontal = 16.dp)
            .padding(top = 56.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Text(
                text = infoStrings.title,
                style = bodyLargeDarkBold,
                textAlign = TextAlign.Center
            )
        }
        item {
            Text(
                text = infoStrings.intro,
                style = bodyMediumDark,
                textAlign = TextAlign.Center
            )
        }
        // The categories section is shown before the how-it-works section, even though the
        // parameters list them the other way round.
        item {
            Text(
                text = roundtableCategoriesTitle,
                style = bodyLargeDarkBold,
                textAlign = TextAlign.Center
            )
        }
        // One row per category pair, so an empty list shows only the section title.
        items(roundtableCatories) { category ->
            RoundtableCategory(
                title = category.first.title,
                subtitle = category.first.subtitle,
                pictureId = category.second
            )
        }
        item {
            Text(
                text = howTheyWorkTitle,
                style = bodyLargeDarkBold,
                textAlign = TextAlign.Center
            )
        }
        items(howTheyWorkItem) { howItWorks ->
            HowItWorksItem(
                iconId = howItWorks.second,
                shortText = howItWorks.first.title,
                explanation = howItWorks.first.subtitle
            )
        }
    }
}

/**
 * Maps the shared UI data onto the content's parameters. The close callback is passed through
 * unchanged.
 */
@Composable
fun HowRoundtablesWorkContainerView(
    onClose: () -> Unit,
    uiData: HowRoundtablesWorkUiData
) {
    val howTheyWorkHeader = uiData.howTheyWorkHeader
    val howDoTheyWorkQuestion = uiData.howDoTheyWorkQuestion
    val categoriesTitle = uiData.roundtableCategoriesSubtitle

    // The pairing runs again on every recomposition. Categories beyond the three known pictures
    // are dropped by zip.
    val combinedCatories = getCombinedCategories(uiData.categories)
    HowRoundtablesWorkContent(
        onClose = onClose,
        infoStrings = howTheyWorkHeader,
        howTheyWorkTitle = howDoTheyWorkQuestion,
        howTheyWorkItem = getCombinedHowTheyWork(uiData.howTheyWork),
        roundtableCategoriesTitle = categoriesTitle,
        roundtableCatories = combinedCatories
    )
}

/**
 * Lays out one step with a 24dp icon, a 16dp gap and a bold short text on one row, then the
 * explanation 8dp below, all aligned to the start.
 */
@Composable
fun HowItWorksItem(
    @DrawableRes iconId: Int,
    shortText: String,
    explanation: String
) {
    Column(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
            )

            Spacer(modifier = Modifier.width(16.dp))

            Text(
                text = shortText,
                style = bodyLargeDarkBold,
                textAlign = TextAlign.Start
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = explanation,
            style = bodySmallDarkBold,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Lays out one centered category card with a fixed 125x50dp picture, the upper-cased title and the
 * subtitle.
 */
@Composable
fun RoundtableCategory(
    title: String,
    subtitle: String,
    @DrawableRes pictureId: Int
) {
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(pictureId),
            contentDescription = null,
            modifier = Modifier
                .size(width = 125.dp, height = 50.dp)
        )

        // Kotlin's uppercase() is locale-invariant, so the result does not depend on the device
        // language.
        Text(
            text = title.uppercase(),
            style = bodySmallDarkBold,
            textAlign = TextAlign.Center
        )

        Text(
            text = subtitle,
            style = bodyMediumDark,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The sample texts are plain strings shown as they are, not resource lookups.
 */
@Preview(showBackground = true)
@Composable
fun RoundtableCategoryPreview() {
    RoundtableCategory(
        title = "R.string.home_featured_title",
        subtitle = "com.evleno.app.shared.R.string.roundtables_events_registered",
        pictureId = R.drawable.home_header
    )
}

@Preview(showBackground = true)
@Composable
fun HowItWorksItemPreview() {
    HowItWorksItem(
        R.drawable.home_header,
        "Short text 1",
        "Explanation text 1"
    )
}

/**
 * Draws a solid line as a Spacer whose height equals the thickness and whose background is the
 * color. The defaults are 1dp and gray.
 */
@Composable
fun HorizontalDivider(
    color: Color = Color.Gray,
    thickness: Dp = 1.dp
) {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(thickness)
            .background(color)
    )
}

/**
 * zip pairs items by position and stops at the shorter list. With four categories, only the first
 * three are returned, each with its picture in listen, interactive and group order. With two
 * categories, the group picture goes unused. The category order from the data therefore decides
 * which picture each one gets.
 */
fun getCombinedCategories(
    categories: List<CategoryUiData>
): List<Pair<CategoryUiData, Int>> {
    val resources = listOf(
        R.drawable.roundtable_category_listen,
        R.drawable.roundtable_category_interactive,
        R.drawable.roundtable_category_group,
    )
    return categories.zip(resources)
}

/**
 * Pairs the steps with five icons by position in the same way. For example, six steps give five
 * pairs and the sixth is not shown, while three steps use only the first three icons.
 */
fun getCombinedHowTheyWork(
    howTheyWork: List<HowTheyWorkUiData>
): List<Pair<HowTheyWorkUiData, Int>> {
    val resources = listOf(
        R.drawable.ic_videocamera,
        R.drawable.ic_alarm,
        R.drawable.ic_lock_key,
        R.drawable.ic_note_pencil,
        R.drawable.ic_hand_pointing
    )
    return howTheyWork.zip(resources)
}

/**
 * Passes pre-paired lists directly, which skips the getCombined functions. This is why four steps
 * and three categories, all using one shared drawable, appear as given.
 */
@Preview(showBackground = true)
@Composable
fun HowRoundtablesWorkContentPreview() {
    HowRoundtablesWorkContent(
        onClose = { },
        infoStrings = HowTheyWorkHeaderUiData(
            title = "elit",
            intro = "sodales",
            body = "intellegebat"
        ),
        howTheyWorkTitle = "condimentum",
        howTheyWorkItem = listOf(
            Pair(HowTheyWorkUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header),
            Pair(HowTheyWorkUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header),
            Pair(HowTheyWorkUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header),
            Pair(HowTheyWorkUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header)
            ),
        roundtableCategoriesTitle = "luptatum",
        roundtableCatories = listOf(
            Pair(CategoryUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header),
            Pair(CategoryUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header),
            Pair(CategoryUiData(title = "dissentiunt", subtitle = "adipiscing"), R.drawable.home_header)
        )
    )
}
