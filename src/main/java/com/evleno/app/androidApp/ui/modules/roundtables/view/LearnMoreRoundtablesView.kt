/*
 * Stateless composable that draws only from uiData and reports each tap through a callback,
 * leaving the caller to decide what the taps do.
 */
package com.evleno.app.androidApp.ui.modules.roundtables.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evleno.app.androidApp.ui.theme.bodyLargeDarkBold
import com.evleno.app.androidApp.ui.theme.bodyMediumDark
import com.evleno.app.androidApp.ui.theme.howRoundtablesWorkDivider
import com.evleno.app.androidApp.ui.theme.howRountablesWorkBackgroundColor
import com.evleno.app.shared.viewModel.roundtables.LearMoreUiData

/**
 * The learn-more menu: a title and two options, the first opening how roundtables work and the
 * second sending feedback.
 */
@Composable
fun LearnMoreRoundtablesView(
    uiData: LearMoreUiData,
    onHowRoundtablesWorkClicked: () -> Unit,
    onClose: () -> Unit,
    onSendFeedbackClicked: () -> Unit,
) {
    // background comes before padding in the chain, so the colour also fills the padded edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = howRountablesWorkBackgroundColor)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // SpaceBetween pushes the title to the start of the row and the close button to the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = uiData.title,
                style = bodyLargeDarkBold,
                textAlign = TextAlign.Start
            )
            IconButton(onClick = { onClose() }, content = closeIconLearnMoreRoundtablesView)
        }
        // A 1 dp divider separates the header from the two options.
        Divider(thickness = 1.dp, color = howRoundtablesWorkDivider)
        // The button spans the width, so the whole row is tappable. The inner Text also fills the
        // width with Start alignment, so the label sits at the left instead of being centred by
        // the button.
        TextButton(onClick = { onHowRoundtablesWorkClicked() }, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = uiData.option1,
                modifier = Modifier.fillMaxWidth(),
                style = bodyMediumDark,
                textAlign = TextAlign.Start
            )
        }
        // Same layout as the first option, but this one calls onSendFeedbackClicked.
        TextButton(onClick = { onSendFeedbackClicked() }, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = uiData.option2,
                modifier = Modifier.fillMaxWidth(),
                style = bodyMediumDark,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Preview for the IDE only, with fixed sample strings.
 */
@Preview(showBackground = true)
@Composable
fun LearnMoreRoundtablesViewPreview() {
    // The three lambdas follow the parameter order onHowRoundtablesWorkClicked, onClose,
    // onSendFeedbackClicked, and all of them do nothing.
    LearnMoreRoundtablesView(
        LearMoreUiData(title = "Learn more", option1 = "How roundtables work", option2 = "Send feedback"),
        { }, { }, { }
    )
}
