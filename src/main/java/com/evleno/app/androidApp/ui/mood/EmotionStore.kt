/*
 * Builds a fixed, ordered table that maps each emotion to its label resource. getEmotionTexts
 * searches this table to turn a user's selected emotions into localized labels. The private insert
 * helper only appends, so the list order follows the calls below.
 */
package com.evleno.app.androidApp.ui.mood

import androidx.annotation.StringRes
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.data.Emotion

object EmotionStore {

    /**
     * Lazy initialisation builds the list on first read and reuses it afterwards. It is exposed as
     * a List, so callers get no add or remove methods. Lookups scan it in order with firstOrNull,
     * so if an emotion were inserted twice, the earlier entry would win. An emotion with no entry
     * produces no label at all.
     */
    val EMOTION_TEXTS: List<EmotionModel> by lazy {
        mutableListOf<EmotionModel>().apply {
            insert(Emotion.EXCITED, R.string.mood_emotion_feeling_excited)
            insert(Emotion.ENERGETIC, R.string.mood_emotion_feeling_energetic)
            insert(Emotion.MOTIVATED, R.string.mood_emotion_feeling_motivated)
            insert(Emotion.GRATEFUL, R.string.mood_emotion_feeling_grateful)
            insert(Emotion.LOVED, R.string.mood_emotion_feeling_loved)
            insert(Emotion.CONFIDENT, R.string.mood_emotion_feeling_confident)
            insert(Emotion.CONTENT, R.string.mood_emotion_feeling_content)
            insert(Emotion.PROUD, R.string.mood_emotion_feeling_proud)
            insert(Emotion.HOPEFUL, R.string.mood_emotion_feeling_hopeful)
            insert(Emotion.CALM, R.string.mood_emotion_feeling_calm)
            insert(Emotion.RELIEVED, R.string.mood_emotion_feeling_relieved)
            insert(Emotion.INSPIRED, R.string.mood_emotion_feeling_inspired)
            insert(Emotion.INDIFFERENT, R.string.mood_emotion_feeling_indifferent)
            insert(Emotion.BORED, R.string.mood_emotion_feeling_bored)
            insert(Emotion.BUSY, R.string.mood_emotion_feeling_busy)
            insert(Emotion.TIRED, R.string.mood_emotion_feeling_tired)
            insert(Emotion.ANXIOUS, R.string.mood_emotion_feeling_anxious)
            insert(Emotion.WORRIED, R.string.mood_emotion_feeling_worried)
            insert(Emotion.STRESSED, R.string.mood_emotion_feeling_stressed)
            insert(Emotion.SELF_CONSCIOUS, R.string.mood_emotion_feeling_self_conscious)
            insert(Emotion.DEFLATED, R.string.mood_emotion_feeling_deflated)
            insert(Emotion.FRUSTRATED, R.string.mood_emotion_feeling_frustrated)
            insert(Emotion.MOODY, R.string.mood_emotion_feeling_moody)
            insert(Emotion.LONELY, R.string.mood_emotion_feeling_lonely)
            insert(Emotion.ANGRY, R.string.mood_emotion_feeling_angry)
            insert(Emotion.SAD, R.string.mood_emotion_feeling_sad)
            insert(Emotion.JEALOUS, R.string.mood_emotion_feeling_jealous)
            insert(Emotion.HURT, R.string.mood_emotion_feeling_hurt)
            insert(Emotion.EMPTY, R.string.mood_emotion_feeling_empty)
            // getEmotionTexts filters CUSTOM out before lookup, so this entry is not used there.
            // Typed text for a custom emotion arrives separately, as customEmotion.
            insert(Emotion.CUSTOM, R.string.mood_emotion_feeling_other)
        }
    }

    /**
     * Wraps the pair in an EmotionModel and appends it to the receiver list.
     */
    private fun MutableList<EmotionModel>.insert(emotion: Emotion, @StringRes textResource: Int) {
        add(EmotionModel(emotion, textResource))
    }

}
