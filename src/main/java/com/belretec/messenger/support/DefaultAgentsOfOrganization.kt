/*
 * Holds exactly three default agents for an organization, each in its own named slot.
 */
package com.belretec.messenger.support

internal data class DefaultAgentsOfOrganization(
    val firstAgentInfo: DefaultAgent,
    val secondAgentInfo: DefaultAgent,
    val thirdAgentInfo: DefaultAgent
)
