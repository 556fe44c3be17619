/*
 * Holds an organization's default agents, greeting messages and theme, with value-style equality
 * and hashing over them plus a fixed default name.
 */
package com.belretec.messenger.support

class OrganizationInfo(
    val defaultAgents: DefaultAgents,
    val greetingMessages: GreetingMessages,
    val theme: MessengerTheme,
) {
    /**
     * This is the same constant in every instance, so it never makes two instances unequal.
     */
    val defaultOrganizationName = "Acme"

    override fun toString(): String {
        return "OrganizationInfo(defaultOrganizationName=$defaultOrganizationName, defaultAgents=$defaultAgents, greetingMessages=$greetingMessages, theme=$theme)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationInfo) return false

        if (defaultOrganizationName != other.defaultOrganizationName) return false
        if (defaultAgents != other.defaultAgents) return false
        if (greetingMessages != other.greetingMessages) return false
        if (theme != other.theme) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four fields as equals with the 31 multiplier, so equal instances hash
        // alike.
        var result = defaultOrganizationName.hashCode()
        result = 31 * result + defaultAgents.hashCode()
        result = 31 * result + greetingMessages.hashCode()
        result = 31 * result + theme.hashCode()
        return result
    }


}
