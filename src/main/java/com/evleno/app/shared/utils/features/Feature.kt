package com.evleno.app.shared.utils.features

// Feature Names
const val MOOD_DIRECT_QUESTIONS = "journal-direct-questions"
