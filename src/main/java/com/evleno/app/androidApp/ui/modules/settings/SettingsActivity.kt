/*
 * Shows the settings screen as a RecyclerView of grouped rows. A static flat list of category
 * headers and items feeds an adapter that picks one of four row layouts for each position. Row
 * clicks come back to onPreferenceItemClicked. Some rows start screens or intents directly, while
 * chat support, AI settings and logout go through PreferencesViewModel, whose actions, email and
 * user name flows are collected while the activity is resumed. Those collected values are kept in
 * fields for openDixaMessenger.
 */
package com.evleno.app.androidApp.ui.modules.settings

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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belretec.messenger.DixaMessenger
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.components.utils.createEnableNotificationsDialog
import com.evleno.app.androidApp.ui.components.utils.updateMargins
import com.evleno.app.androidApp.ui.modules.settings.SettingsActivity.Companion.Item.*
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.utils.FEEDBACK_CONTACT_EMAIL
import com.evleno.app.shared.utils.PRIVACY_URL
import com.evleno.app.shared.utils.TERMS_AND_CONDITIONS_URL
import com.evleno.app.shared.viewModel.settings.PreferencesViewModel

import kotlinx.coroutines.launch

class SettingsActivity : BaseActivity() {

	companion object {
		/**
		 * Each entry is one row. Logout and Version get their own layouts in the adapter, and
		 * every other entry uses the plain preference row.
		 */
		enum class Item {
			ProfileInfo,
			ManageNotifications,
			Feedback,
			ChatSupport,
			AISettings,
			PrivacyPolicy,
			TermsOfUse,
			Logout,
			Version
		}

		/**
		 * Header values placed in the flat list ahead of their items. The adapter tells headers
		 * from items with an `is ItemCategory` check.
		 */
		enum class ItemCategory {
			General,
			Security,
			End
		}

		class PreferenceCategory(
			val category: ItemCategory,
			val itemList: List<Item>
		)

		/**
		 * The order here is the on-screen order; the flat list holds 12 rows, indices 0 to 11,
		 * with General at 0, Security at 6, End at 9, Logout at 10 and Version at 11.
		 */
		private val preferences = listOf(
			PreferenceCategory(
				ItemCategory.General,
				listOf(
					ProfileInfo,
					ManageNotifications,
					Feedback,
					ChatSupport,
					AISettings
				)
			),
			PreferenceCategory(
				ItemCategory.Security,
				listOf(
					PrivacyPolicy,
					TermsOfUse
				)
			),
			PreferenceCategory(
				ItemCategory.End,
				listOf(
					Logout,
					Version
				)
			)
		)

		/**
		 * End has no entry, so its header row never has its title set; an empty-titled header
		 * serves only as a separator before Logout and Version.
		 */
		private val categoryLabelMap = mapOf(
			ItemCategory.General to R.string.settings_category_general,
			ItemCategory.Security to R.string.settings_category_security
		)

		/**
		 * Built once when the companion is first used, so labels are looked up at that point
		 * rather than on each bind. Version has no entry because its row shows the app version
		 * name instead.
		 */
		private val itemLabelMap = mapOf(
			ProfileInfo to Platform().getString(SharedRes.strings.settings_item_profile_label),
			ManageNotifications to Platform().getString(SharedRes.strings.settings_item_manage_notifications_label),
			Feedback to Platform().getString(SharedRes.strings.settings_item_feedback_label),
			ChatSupport to Platform().getString(SharedRes.strings.settings_items_chat),
			AISettings to Platform().getString(SharedRes.strings.settings_items_ai),
			PrivacyPolicy to Platform().getString(SharedRes.strings.settings_item_privacy_label),
			TermsOfUse to Platform().getString(SharedRes.strings.settings_item_terms_label),
			Logout to Platform().getString(SharedRes.strings.settings_item_logout_label),
		)

		// Flat list of each category header followed by its items, as shown in the list
		private val items: List<Any> = mutableListOf<Any>().apply {
			preferences.forEach {
				add(it.category)
				addAll(it.itemList)
			}
		}
	}

	override val layoutId: Int = R.layout.activity_settings

	override val bottomNavigationMenuItemId: Int = R.id.action_more

	private lateinit var preferencesViewModel: PreferencesViewModel

	/**
	 * Resolved lazily because the view only exists after the layout is set, and it is first read
	 * inside setupUI.
	 */
	private val preferencesListView by lazy { findViewById<RecyclerView>(R.id.rv_preferences) }

	/**
	 * Built at construction with a reference to this activity's click handler; the rows it shows
	 * come from the companion's shared items list.
	 */
	private val preferenceAdapter = PreferenceAdapter(::onPreferenceItemClicked)

	lateinit var progressBar: View

	/**
	 * Both are set only by the flows collected in observeData, so openDixaMessenger needs each
	 * flow to have emitted at least once before it runs.
	 */
	private lateinit var userEmail: String
	private lateinit var username: String

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setupUI()
		// observeData runs before onResume assigns preferencesViewModel; its collectors reach the
		// view model only inside RESUMED blocks, so they rely on that assignment having happened
		// by then.
		observeData()
	}

	override fun onResume() {
		super.onResume()
		// ViewModelProvider returns the same instance for this activity on later resumes, and
		// fetchUser is called again on every resume to refresh the user data.
		preferencesViewModel =
			ViewModelProvider(this)[PreferencesViewModel::class.java]
		preferencesViewModel.fetchUser()
	}

	private fun observeData() {
		lifecycleScope.launch {
			lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
				// NoAction is ignored. The other actions map one-to-one to opening the messenger,
				// starting AI settings or showing the notification-permission dialog.
				preferencesViewModel.actions.collect {
					when (it) {
						PreferencesViewModel.Action.NoAction -> {}
						PreferencesViewModel.Action.OpenChatSupport -> {
							openDixaMessenger()
						}
						PreferencesViewModel.Action.OpenAISettings -> {
							startActivity(AISettingsActivity.getIntent(this@SettingsActivity))
						}
						PreferencesViewModel.Action.ShowNotificationPermissionDialog -> {
							createEnableNotificationsDialog(
								this@SettingsActivity,
								Platform().getString(SharedRes.strings.settings_items_chat_notification_permissions_dialog_title)
							).show()
						}
					}
				}
			}
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				preferencesViewModel.email.collect {
					userEmail = it
				}
			}
		}
		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.RESUMED) {
				preferencesViewModel.userName.collect {
					username = it
				}
			}
		}
	}

	private fun setupUI() {
		// The top system-bar inset is added to the huge_size dimension to push the list below the
		// status bar. The bottom inset is applied to both the bottom navigation and the list.
		// Returning CONSUMED stops the insets from reaching child views.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_view)) { _, windowInsets ->
			val statusBarHeight = windowInsets
				.getInsets(
					WindowInsetsCompat.Type.systemBars()
				).top
			val navigationHeight = windowInsets
				.getInsets(
					WindowInsetsCompat.Type.systemBars()
				).bottom
			navigationView.updateMargins(bottom = navigationHeight)
			preferencesListView.updateMargins(
				top = resources.getDimensionPixelSize(R.dimen.huge_size) + statusBarHeight,
				bottom = navigationHeight
			)
			WindowInsetsCompat.CONSUMED
		}
		progressBar = findViewById(R.id.progress_bar_loading_view)
		// Hidden from the start; nothing else here changes its visibility.
		progressBar.visibility = View.GONE
		preferencesListView.adapter = preferenceAdapter
		preferencesListView.layoutManager = LinearLayoutManager(this)
	}

	private fun onPreferenceItemClicked(item: Item) {
		when (item) {
			ProfileInfo -> {
				startActivity(ProfileInformationActivity.getIntent(this))
			}
			ManageNotifications -> {
				startActivity(ManageNotificationsActivity.getIntent(this))
			}
			// Opens a mail composer to the feedback address with a localized subject. If no app
			// handles the intent, the error is logged and the tap does nothing.
			Feedback -> {
				val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
					type = "message/rfc822"
					data = Uri.parse(
						"mailto:$FEEDBACK_CONTACT_EMAIL?subject=${getString(R.string.settings_feedback_subject)}"
					)
				}
				try {
				startActivity(emailIntent)
				} catch (e: ActivityNotFoundException) {
					AndroidLogger.error("Error on sending general feedback", e)
				}
			}
			PrivacyPolicy -> {
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)))
			}
			TermsOfUse -> {
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_AND_CONDITIONS_URL)))
			}
			// These three go through the view model, which may answer with an action collected in
			// observeData; for example, chat support can lead to either the messenger or the
			// notification dialog.
			ChatSupport -> preferencesViewModel.openChatSupport()
			AISettings -> preferencesViewModel.openAISettings()
			Logout -> preferencesViewModel.logOut()
			else -> {}
		}
	}

	internal fun openDixaMessenger() {
		// Pushes the latest collected name and email to the messenger before opening it.
		DixaMessenger.updateUserCredentials(username, userEmail)
		DixaMessenger.openMessenger(this)
	}

	class PreferenceAdapter(
		val onItemClicked: (Item) -> Unit
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		/**
		 * For example, position 0 (General) gives 1, position 10 (Logout) gives 2, position 11
		 * (Version) gives 3, and position 1 (ProfileInfo) gives 0.
		 */
		override fun getItemViewType(position: Int): Int {
			val item = items[position]
			return when {
				item is ItemCategory -> CategoryViewHolder.type
				item == Item.Logout -> ButtonViewHolder.type
				item == Item.Version -> SmallTextViewHolder.type
				else -> PreferenceViewHolder.type
			}
		}

		override fun onCreateViewHolder(
			viewGroup: ViewGroup,
			viewType: Int
		): RecyclerView.ViewHolder = when (viewType) {
			CategoryViewHolder.type -> {
				CategoryViewHolder(
					LayoutInflater.from(viewGroup.context)
						.inflate(R.layout.item_preferences_category_view, viewGroup, false)
				)
			}
			ButtonViewHolder.type -> {
				ButtonViewHolder(
					LayoutInflater.from(viewGroup.context)
						.inflate(R.layout.item_preferences_button_view, viewGroup, false)
				)
			}
			SmallTextViewHolder.type -> {
				SmallTextViewHolder(
					LayoutInflater.from(viewGroup.context)
						.inflate(R.layout.item_preferences_small_view, viewGroup, false)
				)
			}
			else -> {
				PreferenceViewHolder(
					LayoutInflater.from(viewGroup.context)
						.inflate(R.layout.item_preferences_view, viewGroup, false)
				)
			}
		}

		/**
		 * Each branch casts the holder to the type chosen in getItemViewType, so both methods must
		 * test the same conditions in the same order or the cast fails.
		 */
		override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
			val item = items[position]
			val context = viewHolder.itemView.context
			when {
				item is ItemCategory -> {
					(viewHolder as CategoryViewHolder).run {
						// Only the General and End headers have their margins reset to zero;
						// Security keeps the margins from its layout, which sets it apart from the
						// section before it.
						if (item == ItemCategory.General || item == ItemCategory.End) {
							(itemView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
								0,
								0,
								0,
								0
							)
							itemView.requestLayout()
						}
						categoryLabelMap[item]?.let {
							titleTextView.text = context.getString(it)
						}
					}
				}
				item == Item.Logout -> {
					(viewHolder as ButtonViewHolder).run {
						itemLabelMap[item]?.let {
							button.text = it
						}
						// The listener is on the button itself, not the whole row, so only the
						// button responds to taps.
						button.setOnClickListener {
							onItemClicked.invoke(item as Item)
						}
					}
				}
				item == Item.Version -> {
					(viewHolder as SmallTextViewHolder).run {
						// The version row shows the app version name and gets no click listener.
						titleTextView.text = Platform().versionName
					}
				}
				else -> {
					(viewHolder as PreferenceViewHolder).run {
						itemLabelMap[item]?.let {
							titleTextView.text = it
						}
						itemView.setOnClickListener {
							onItemClicked.invoke(item as Item)
						}
					}
				}
			}
		}

		override fun getItemCount(): Int = items.size

		/**
		 * The type constants 0 to 3 must stay distinct, because onCreateViewHolder picks the
		 * layout solely from the value returned by getItemViewType.
		 */
		class PreferenceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
			companion object {
				const val type = 0
			}

			val titleTextView: TextView = view.findViewById(R.id.tv_title)
		}

		class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
			companion object {
				const val type = 1
			}

			val titleTextView: TextView = view.findViewById(R.id.tv_title)
		}

		class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
			companion object {
				const val type = 2
			}

			val button: TextView = view.findViewById(R.id.button)
		}

		class SmallTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
			companion object {
				const val type = 3
			}

			val titleTextView: TextView = view.findViewById(R.id.tv_title)
		}

	}
}
