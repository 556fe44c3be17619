/*
 * A Compose screen that lists the benefits of a mood journal and ends with a button to set a
 * reminder. The entry composable collects a boolean flow into Compose State and passes that State
 * down to the reminder button. Text comes from shared string resources through
 * Platform().getString, and icons come from drawables through painterResource. The caller supplies
 * the flow and two callbacks: onBack for the close icon in the top bar and onSetReminder for the
 * button.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.theme.PrimaryButton
import com.evleno.app.androidApp.ui.theme.SecondaryButton
import com.evleno.app.androidApp.ui.theme.green900
import com.evleno.app.androidApp.ui.theme.mint100
import com.evleno.app.androidApp.ui.theme.largeSize
import com.evleno.app.androidApp.ui.theme.normalSize
import com.evleno.app.androidApp.ui.theme.plusHugeSize
import com.evleno.app.androidApp.ui.theme.plusLargeSize
import com.evleno.app.androidApp.ui.theme.plusSmallSize
import com.evleno.app.androidApp.ui.theme.smallSize
import com.evleno.app.androidApp.ui.theme.bodyLargeDark
import com.evleno.app.androidApp.ui.theme.bodyMediumDarkBold
import com.evleno.app.androidApp.ui.theme.headlineSmallDark
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.resources.StringResource

/**
 * Builds the Scaffold with a close-only top bar and puts the header, benefit rows and reminder
 * button in one vertically scrolling column.
 */
@Composable
fun MoodJournalBenefitsView(
    isReminderSetStateFlow: CStateFlow<Boolean>,
    onSetReminder: () -> Unit,
    onBack: () -> Unit
) {
    // The false initial value is used until the flow's value has been collected, so the button
    // starts in its not-set style.
    val isReminderSetState = isReminderSetStateFlow.collectAsState(false)
    val scrollState = rememberScrollState()
    // Each pair links a drawable id to a string resource, and the list order is the display order.
    // The list is rebuilt on every recomposition.
    val benefitsArray = listOf(
        Pair(R.drawable.mood_journal_benefit_1, SharedRes.strings.mood_journal_benefits_benefit_1),
        Pair(R.drawable.mood_journal_benefit_2, SharedRes.strings.mood_journal_benefits_benefit_2),
        Pair(R.drawable.mood_journal_benefit_3, SharedRes.strings.mood_journal_benefits_benefit_3),
        Pair(R.drawable.mood_journal_benefit_4, SharedRes.strings.mood_journal_benefits_benefit_4)
    )
    // The green900 background is set on the Surface. The scrolling column paints mint100 over it.
    Surface(modifier = Modifier.fillMaxWidth().background(green900)) {
        Scaffold(
            topBar = {
                MoodJournalBenefitsTopBar(onBack = onBack)
            }
        ) { paddings ->
            Column(
                modifier = Modifier.verticalScroll(scrollState)
                    .background(mint100)
                    .fillMaxSize()
            ) {
                // The scrolling column ignores the Scaffold paddings, so only this top value keeps
                // the header clear of the top bar.
                MoodBenefitsHeader(paddings.calculateTopPadding())
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .background(mint100)
                        .padding(largeSize)
                ) {
                    // The spacer comes before each row, so there are four spacers, one of them
                    // above the first benefit.
                    benefitsArray.forEach {
                        Spacer(modifier = Modifier.height(smallSize))
                        Benefit(it.first, it.second)
                    }
                    // A larger gap separates the last benefit from the button.
                    Spacer(modifier = Modifier.height(plusLargeSize))
                    ReminderButton(isReminderSetState, onSetReminder)
                }
            }
        }
    }
}

/**
 * Centres the decorative icon, the title and the subtitle, and offsets them by the top padding it
 * is given.
 */
@Composable
private fun MoodBenefitsHeader(topPadding: Dp) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(
                top = topPadding,
                start = plusSmallSize,
                end = plusSmallSize
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding is applied after size, so it sits inside the plusHugeSize box and shrinks the
        // drawn icon by normalSize on every side. An Unspecified tint keeps the drawable's own
        // colours.
        Icon(
            modifier = Modifier.size(plusHugeSize).padding(
                normalSize
            ),
            painter = painterResource(R.drawable.mood_journal_benefits_icon),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = Platform().getString(SharedRes.strings.mood_journal_benefits_benefit_title),
            style = headlineSmallDark,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = normalSize)
        )
        Text(
            text = Platform().getString(SharedRes.strings.mood_journal_benefits_benefit_subtitle),
            style = bodyLargeDark,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = normalSize)
        )
    }
}

/**
 * One benefit row: an untinted icon, then bold text aligned to the start, both centred vertically.
 */
@Composable
private fun Benefit(iconId: Int, textId: StringResource) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(normalSize),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier.padding(end = smallSize),
            painter = painterResource(iconId),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = Platform().getString(textId),
            style = bodyMediumDarkBold,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Only the button style and its label change with the state. Both branches call the same
 * onSetReminder, so the caller must tell a new reminder from an update.
 */
@Composable
private fun ReminderButton(
    isReminderSetState: State<Boolean>,
    onSetReminder: () -> Unit
) {
    // An already set reminder offers an update instead of a new one
    if (isReminderSetState.value) {
        SecondaryButton(
            onSetReminder,
            Platform().getString(SharedRes.strings.settings_mood_journal_reminder_update_cta)
        )
    } else {
        PrimaryButton(
            onSetReminder,
            Platform().getString(SharedRes.strings.settings_mood_journal_reminder_cta)
        )
    }
}

/**
 * The Box aligns its content to CenterEnd, which puts the close icon at the end edge. The icon has
 * no content description, so screen readers get no label for it.
 */
@Composable
private fun MoodJournalBenefitsTopBar(onBack: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterEnd
    ) {
        IconButton(
            onClick = onBack,
        ) {
            // Without a tint argument, the close icon uses the default icon tint, unlike the other
            // icons on this screen.
            Icon(
                painter = painterResource(R.drawable.icon_close),
                contentDescription = null
            )
        }
    }
}
