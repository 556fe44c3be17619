/*
 * Shows a settings screen as one RecyclerView fed by a fixed list of category headers and items.
 * The companion's preferences are flattened into items, which the adapter reads both to pick a row
 * layout and to bind it, using the label maps for strings. A tap goes through the adapter's
 * callback to onPreferenceItemClicked, which opens mail, a browser page or another activity, or
 * asks the view model to log out. Because the view model is assigned only in onResume, a logout
 * click relies on onResume having run first.
 */
package com.evleno.app.androidApp.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.BaseActivity
import com.evleno.app.androidApp.ui.utils.updateMargins
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.Platform
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_EMAIL
import com.evleno.app.shared.utils.PRIVACY_URL
import com.evleno.app.shared.utils.TERMS_AND_CONDITIONS_URL
import com.evleno.app.shared.viewModel.PreferencesViewModel

class SettingsActivity : BaseActivity() {
    companion object {
        /**
         * The order here is the on-screen order. Flattened, it gives ten rows: General,
         * ProfileInfo, ManageNotifications, Feedback, Security, PrivacyPolicy, TermsOfUse, End,
         * Logout, Version.
         */
        private val preferences: List<PreferenceCategory> = listOf(
            PreferenceCategory(category = ItemCategory.General, itemList = listOf(Item.ProfileInfo, Item.ManageNotifications, Item.Feedback)),
            PreferenceCategory(category = ItemCategory.Security, itemList = listOf(Item.PrivacyPolicy, Item.TermsOfUse)),
            PreferenceCategory(category = ItemCategory.End, itemList = listOf(Item.Logout, Item.Version))
        )

        // Flattened list: each category followed by its items
        private val items: List<Any> = preferences.fold(listOf()) { acc, item ->
            acc + item.category + item.itemList
        }

        /**
         * End has no entry, so binding sets no text on its header. The header still takes up a
         * row.
         */
        private val categoryLabelMap = mapOf(
            ItemCategory.General to R.string.settings_category_general,
            ItemCategory.Security to R.string.settings_category_security,
        )

        /**
         * Version has no entry because its row shows the value from Platform().getVersionName()
         * instead of a string resource.
         */
        private val itemLabelMap = mapOf(
            Item.ProfileInfo to R.string.settings_item_profile_label,
            Item.ManageNotifications to R.string.settings_item_manage_notifications_label,
            Item.Feedback to R.string.settings_item_feedback_label,
            Item.PrivacyPolicy to R.string.settings_item_privacy_label,
            Item.TermsOfUse to R.string.settings_item_terms_label,
            Item.Logout to R.string.settings_item_logout_label,
        )

        /**
         * Values of this enum sit in items as header rows. The adapter tells them apart from Item
         * values with an is ItemCategory check.
         */
        enum class ItemCategory {
            General,
            Security,
            End
        }

        enum class Item {
            ProfileInfo,
            ManageNotifications,
            Feedback,
            PrivacyPolicy,
            TermsOfUse,
            Logout,
            Version
        }

        /**
         * Used only to build items. Each category is written into the flat list just before its
         * itemList.
         */
        class PreferenceCategory(val category: ItemCategory, val itemList: List<Item>)
    }

    /**
     * Assigned in setupUI and hidden straight away. Reading it before onCreate throws, because it
     * is lateinit.
     */
    lateinit var progressBar: View

    override val layoutId = R.layout.activity_settings

    override val bottomNavigationMenuItemId = R.id.action_more

    /**
     * The lookup is lazy, so it runs on first use in setupUI, after super.onCreate has returned.
     */
    private val preferencesListView: RecyclerView by lazy {
        findViewById(R.id.rv_preferences)
    }

    private val toolbarTitle: TextView by lazy {
        findViewById(R.id.toolbar_title)
    }

    private lateinit var preferencesViewModel: PreferencesViewModel

    /**
     * Created with the activity and kept for its whole life. Every row click ends up in
     * onPreferenceItemClicked.
     */
    private val preferenceAdapter = PreferenceAdapter {
        onPreferenceItemClicked(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // ViewModelProvider returns the same instance for this activity on each resume, so
        // reassigning it here does not create a new view model. If a Logout click came before the
        // first onResume, it would hit an uninitialized lateinit.
        preferencesViewModel =
            ViewModelProvider(this)[PreferencesViewModel::class.java]
    }

    private fun setupUI() {
        // Insets are turned into margins instead of padding. For example, a 80px status bar with
        // normal_size at 16px gives the title a 96px top margin. Returning CONSUMED stops the
        // insets from being passed on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main_view)) { _, windowInsets ->
            val top = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val bottom = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // Keeps the bottom navigation above the system bar by the bar's full height.
            navigationView.updateMargins(bottom = bottom)

            toolbarTitle.updateMargins(
                top = top + resources.getDimensionPixelSize(R.dimen.normal_size)
            )
            preferencesListView.updateMargins(
                top = top + resources.getDimensionPixelSize(R.dimen.huge_size)
            )
            WindowInsetsCompat.CONSUMED
        }
        toolbarTitle.text = getString(R.string.settings_title_label)
        progressBar = findViewById(R.id.progress_bar_loading_view)

        progressBar.visibility = View.GONE

        preferencesListView.run {
            adapter = preferenceAdapter
            layoutManager = LinearLayoutManager(this@SettingsActivity)
        }
    }

    /**
     * The when covers every Item value, so adding a new Item forces a branch to be added here.
     */
    private fun onPreferenceItemClicked(item: Item) {
        when (item) {
            Item.Feedback -> {
                // SENDTO with a mailto URI limits the choice to mail apps. The subject is read
                // from resources each time the row is clicked.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    type = "message/rfc822"
                    data = Uri.parse(
                        "mailto:$FEEDBACK_CONTACT_EMAIL" +
                                "?subject=${getString(R.string.settings_feedback_subject)}"
                    )
                }
                // With no mail app installed, the failure is only logged and the user gets no
                // feedback.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    AndroidLogger.error("Error on sending general feedback", e)
                }
            }
            Item.PrivacyPolicy -> {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(PRIVACY_URL)
                )
                startActivity(browserIntent)
            }
            Item.TermsOfUse -> {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(TERMS_AND_CONDITIONS_URL)
                )
                startActivity(browserIntent)
            }
            Item.Logout -> {
                preferencesViewModel.logOut()
            }
            Item.ProfileInfo -> {
                startActivity(ProfileInformationActivity.getIntent(this))
            }
            Item.ManageNotifications -> {
                startActivity(ManageNotificationsActivity.getIntent(this))
            }
            Item.Version -> {
                // Do nothing
            }
        }
    }

    class PreferenceAdapter(val onItemClicked: (Item) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Example: position 0 (General) gives type 1, position 1 (ProfileInfo) gives 0, position 8
         * (Logout) gives 2 and position 9 (Version) gives 3. The casts in onBindViewHolder depend
         * on this mapping.
         */
        override fun getItemViewType(position: Int) = when (items[position]) {
            is ItemCategory -> CategoryViewHolder.type
            Item.Logout -> ButtonViewHolder.type
            Item.Version -> SmallTextViewHolder.type
            else -> PreferenceViewHolder.type
        }

        /**
         * Each view type inflates its own layout with attachToRoot false, because RecyclerView
         * attaches the view itself. Any unknown type falls back to the plain preference row.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            when (viewType) {
                CategoryViewHolder.type -> {
                    val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_preferences_category_view, viewGroup, false)
                    viewHolder = CategoryViewHolder(view)
                }
                ButtonViewHolder.type -> {
                    val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_preferences_button_view, viewGroup, false)
                    viewHolder = ButtonViewHolder(view)
                }
                SmallTextViewHolder.type -> {
                    val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_preferences_small_view, viewGroup, false)
                    viewHolder = SmallTextViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_preferences_view, viewGroup, false)
                    viewHolder = PreferenceViewHolder(view)
                }
            }

            return viewHolder
        }

        /**
         * Each branch casts the holder to the class that getItemViewType chose for the same
         * position. A mismatch between the two methods would throw ClassCastException.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val context = viewHolder.itemView.context
            when (item) {
                is ItemCategory -> {
                    val categoryViewHolder = viewHolder as CategoryViewHolder
                    // Only the General and End headers have their margins zeroed. Security keeps
                    // the margins from its layout. requestLayout is needed so the changed layout
                    // params take effect.
                    if (item == ItemCategory.General || item == ItemCategory.End) {
                        (categoryViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            setMargins(0, 0, 0, 0)
                        }
                        categoryViewHolder.itemView.requestLayout()
                    }
                    categoryLabelMap[item]?.let {
                        categoryViewHolder.titleTextView.text = context.getString(it)
                    }
                }

                Item.Logout -> {
                    val buttonViewHolder = viewHolder as ButtonViewHolder
                    itemLabelMap[item]?.let {
                        buttonViewHolder.button.text = context.getString(it)
                    }
                    // The listener is set again on every bind, so a recycled holder always calls
                    // back with the current item. The cast is needed because item is typed Any.
                    buttonViewHolder.button.setOnClickListener { onItemClicked(item as Item) }
                }

                Item.Version -> {
                    val smallTextViewHolder = viewHolder as SmallTextViewHolder
                    // This row gets no click listener, which matches the empty Version branch in
                    // onPreferenceItemClicked.
                    smallTextViewHolder.titleTextView.text =
                        Platform().getVersionName()
                }

                else -> {
                    val preferenceViewHolder = viewHolder as PreferenceViewHolder
                    itemLabelMap[item]?.let {
                        preferenceViewHolder.titleTextView.text = context.getString(it)
                    }
                    // The whole row is clickable, not just its title.
                    preferenceViewHolder.itemView.setOnClickListener { onItemClicked(item as Item) }
                }
            }
        }

        /**
         * Always ten, because items is built once in the companion and never changes.
         */
        override fun getItemCount() = items.size

        /**
         * The four type constants, 0 to 3, must stay distinct. onCreateViewHolder and
         * getItemViewType both match on them.
         */
        class PreferenceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.tv_title)
            companion object {
                const val type = 0
            }
        }

        class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.tv_title)
            companion object {
                const val type = 1
            }
        }

        class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val button: TextView = view.findViewById(R.id.button)
            companion object {
                const val type = 2
            }
        }

        class SmallTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.tv_title)
            companion object {
                const val type = 3
            }
        }
    }
}
