/*
 * Holds the read-only notebook models: a training owns modules, and each module owns its entries.
 * The empty companion objects let mapping functions such as fromLocal be attached as extensions.
 */
package com.evleno.app.shared.data.model

class Notebook {

    data class Training(
        val id: String,
        val title: String,
        val modules: List<Module>,
        val hasStarted: Boolean,
        val completed: Boolean,
    ) {

        /**
         * Places each module directly before its own entries. For example, modules A(e1, e2) and
         * B() give [A, e1, e2, B], so callers must type-check the Any items.
         */
        val asList: List<Any> get() = modules.flatMap { module ->
            listOf(module) + module.entries
        }

        companion object
    }

    data class Module(
        val id: String,
        val title: String,
        val hasEntries: Boolean,
        val supportsNotes: Boolean,
        val entries: List<Entry>,
        val isCompleted: Boolean,
    ) {

        companion object
    }

    data class Entry(
        val exerciseId: String,
        val sessionId: String,
        val moduleId: String,
        val type: String,
        val title: String,
        val description: String,
        val updatedOn: String,
        val userInput: String,
        val isCompleted: Boolean,
        val isNext: Boolean,
    ) {

        companion object
    }
}
