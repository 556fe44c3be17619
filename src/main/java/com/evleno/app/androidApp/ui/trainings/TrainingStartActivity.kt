/*
 * Shows one training's details before the user starts it. onCreate sets up the toolbar, reads the
 * training id from the launching intent and looks up the views. onStart then obtains a
 * TrainingStartViewModel through the nested factory and observes its state. The observer fills the
 * title, tags, HTML texts and image, and wires the start button to open ProgramEntryActivity.
 * setupUI must run before observeData, because the observer writes to the lateinit views it
 * assigns.
 */
package com.evleno.app.androidApp.ui.trainings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.adapters.FocusTopicsAdapter
import com.evleno.app.androidApp.ui.utils.HtmlWrapper
import com.evleno.app.shared.viewModel.TrainingStartViewModel

class TrainingStartActivity : AppCompatActivity() {

    private lateinit var tagsRecyclerView: RecyclerView
    private lateinit var imageView: ImageView
    private lateinit var overviewTextView: TextView
    private lateinit var whatTextView : TextView
    private lateinit var progressBar: View
    private lateinit var startTrainingButton : Button
    private lateinit var titleTextView: TextView
    private lateinit var trainingId: String
    /**
     * Starts with no tags; the two duration tags are supplied only when a Success state arrives.
     */
    private val tagsAdapter = FocusTopicsAdapter(tags= arrayOf(),
        itemLayoutId = R.layout.item_training_start_tag_view)

    companion object {
        // The same key is used to write the extra in getIntent and to read it in onCreate, so the
        // two must stay in step.
        private const val KEY_TRAINING_ID = "com.evleno.app.androidApp.ui.trainings.TrainingStartActivity.KEY_TOOL_ID"
        // Callers should launch the screen through this method so that the extra that onCreate
        // requires is always present.
        fun getIntent(context: Context, trainingId: String) = Intent(context, TrainingStartActivity::class.java).apply {
            putExtra(KEY_TRAINING_ID, trainingId)
        }
    }

    private lateinit var trainingStartViewModel : TrainingStartViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_start)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
           onBackPressed()
        }

        // Precondition: the intent must carry the id, or the !! throws NullPointerException and
        // the screen never appears.
        trainingId = intent.extras?.getString(KEY_TRAINING_ID, null)!!
        setupUI()
    }

    override fun onStart() {
        super.onStart()
        observeData()
    }

    private fun setupUI(){
        tagsRecyclerView = findViewById(R.id.rv_tags)
        progressBar = findViewById(R.id.progress_bar_loading_view)
        imageView = findViewById(R.id.expandedImage)
        whatTextView = findViewById(R.id.tv_take_aways_text)
        overviewTextView = findViewById(R.id.tv_overview_text)
        startTrainingButton = findViewById(R.id.btn_start_exercise)
        titleTextView = findViewById(R.id.toolbar_title)
        tagsRecyclerView.adapter = tagsAdapter
    }
    private fun observeData() {
        val factory = TrainingStartViewModelFactory(trainingId)
        // ViewModelProvider returns the instance already held for this activity if one exists, so
        // the factory only runs the first time.
        trainingStartViewModel = ViewModelProvider(this, factory).get(TrainingStartViewModel::class.java)
        trainingStartViewModel.addStateObserver { state ->
            progressBar.visibility = View.GONE
            when (state) {
                TrainingStartViewModel.State.Unknown -> Unit
                TrainingStartViewModel.State.Loading -> progressBar.visibility = View.VISIBLE
                is TrainingStartViewModel.State.Success -> {
                    val training = state.training
                    // Exactly two tags are shown, duration first and then session duration.
                    tagsAdapter.setTags(tags = arrayOf(training.duration, training.sessionDuration))
                    titleTextView.text = training.title
                    // takeAways and overview hold HTML markup, which is turned into styled text
                    // rather than shown raw.
                    whatTextView.text = HtmlWrapper.fromHtml(training.takeAways)
                    overviewTextView.text = HtmlWrapper.fromHtml(training.overview)
                    Glide.with(this@TrainingStartActivity)
                        .load(training.iconUrl)
                        .transform(RoundedCorners(resources.getDimension(R.dimen.corner_radius_90).toInt()))
                        .into(imageView)

                    // The button does nothing until a Success state arrives; each later Success
                    // replaces the listener with one for the current training id.
                    startTrainingButton.setOnClickListener {
                        startActivity(ProgramEntryActivity.getIntent(this@TrainingStartActivity, training.id))
                    }
                }
            }
        }
    }

    /**
     * A factory is needed because TrainingStartViewModel takes the training id as a constructor
     * argument.
     */
    class TrainingStartViewModelFactory(private val trainingId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only TrainingStartViewModel or one of its supertypes is accepted; any other class
            // throws.
            if (!modelClass.isAssignableFrom(TrainingStartViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            // The unchecked cast is covered by the isAssignableFrom check above.
            @Suppress("UNCHECKED_CAST")
            return TrainingStartViewModel(trainingId) as T
        }
    }

}
