/*
 * Shows one news item as a story: a row of progress segments across the top, one per media entry,
 * with each image shown for a timed four-second fill and each video played through an ExoPlayer
 * whose position drives the fill. The view model owns the current media index. Taps, a finished
 * timer and a finished video all call showNextMedia or showPreviousMedia, and the positionState
 * observer then stops the old media, fills the earlier segments and starts the new one. isResumed
 * gates all playback: onResume sets it before applying the pending transaction, and onPause
 * releases the player and clears it. On each position change, images for the next media and for
 * adjacent news items are prefetched.
 */
package app.content

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.viewModels
import app.binding.ExhibitorDetailBinding
import app.binding.FrameTextBinding
import app.binding.SeparatorBinding
import app.detail.MatchListsPageItem
import app.detail.NewsItemPageItem
import app.localfile.LocalFileSummary
import app.util.*
import app.viewmodel.NewsGalleryViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import de.elmenex.messeapp.core.tools.ActionHandler
import app.ui.sheet.ContentBottomSheetDialog
import com.squareup.picasso.Picasso
import app.links.NewsLink
import news.NewsItem
import app2.R
class NewsItemStoryFragment : BasePageFragment() {
    private val viewModel by viewModels<NewsGalleryViewModel>()
    /**
     * Starting media index handed to selectNewsItem; nothing in this class reassigns it, so
     * selection always starts at 0.
     */
    private var position = 0
    /**
     * Evaluated on first access, which is the selectNewsItem call in onCreateView. If there is no
     * page item, the page is finished and an empty id is used.
     */
    val subtitle: String by lazy {
        getPage<NewsItemPageItem>()?.newsItemId ?: run {
            finishPage()
            ""
        }
    }

    /**
     * Assigned in onCreateView only after selection succeeds; releasePlayer in onPause reads
     * binding.videoView.
     */
    private lateinit var binding: ExhibitorDetailBinding
    /**
     * Index-aligned with newsItem.media, so a media index selects its segment directly; for
     * example, three media give three segments.
     */
    private lateinit var progressBarBindings: List<SeparatorBinding>
    private var player: ExoPlayer? = null
    private var progressAnimator: ValueAnimator? = null
    /**
     * Checked before starting any timer, player or poll, so nothing plays while the fragment is
     * not resumed.
     */
    private var isResumed: Boolean = false
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the item cannot be selected, the page closes and no view is created.
        val found = viewModel.selectNewsItem(subtitle, position)
        if (!found) {
            finishPage()
            return null
        }
        val newsItem = viewModel.newsItem
        binding = ExhibitorDetailBinding.inflate(inflater, container, false)
        // The container is emptied first, and each segment is attached in media order.
        binding.quickActions.removeAllViews()
        progressBarBindings = newsItem.media.map {
            SeparatorBinding.inflate(inflater, binding.quickActions, true)
        }
        // With no category or no logo URL, the default logo is shown; otherwise Picasso loads the
        // logo.
        newsItem.category?.logoUrl.let { url ->
            if (url == null) {
                binding.playOverlay.setImageResource(R.drawable.default_logo)
            } else {
                Picasso.with(binding.root.context).load(url).into(binding.playOverlay)
            }
        }
        binding.timeLabel.text = newsItem.category?.name
        binding.cogwheel.setOnClickListener { showLinksDialog(newsItem, it) }
        binding.favorite.setOnClickListener(::onCloseClicked)
        // Only the first link gets the panel; the remaining links are listed in the links dialog.
        val firstLink = newsItem.links.firstOrNull()
        if (firstLink != null) {
            binding.panelGroup.show()
            binding.eventLabel.text = firstLink.title
            binding.eventLabel.setOnClickListener { onLinkClicked(firstLink, it) }
        } else {
            binding.panelGroup.hide()
        }
        val gestureDetector = GestureDetectorCompat(context, object: GestureDetector.SimpleOnGestureListener(){
            // Returning true on down keeps the detector receiving the gesture, so onSingleTapUp
            // can fire.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // A tap on the left third goes back, anywhere else goes forward
                if (e.x < binding.line.width / 3) {
                    viewModel.showPreviousMedia()
                } else {
                    viewModel.showNextMedia()
                }
                return true
            }
        })

        // Pressing pauses the current timer or video and lifting resumes it, so press-and-hold
        // freezes the story, while the same events still feed tap navigation.
        binding.line.setOnTouchListener { v, event ->
            when {
                event.action == MotionEvent.ACTION_UP -> {
                    resumeProgress()
                }

                event.action == MotionEvent.ACTION_DOWN -> {
                    pauseProgress()
                }
            }

            // performClick runs only when the detector did not consume the event.
            gestureDetector.onTouchEvent(event) || v.performClick()
        }

        // Everything from the previous media is stopped before anything else, so at most one timer
        // or player runs at a time.
        viewModel.positionState.observe(viewLifecycleOwner) { (index, expandAudios) ->
            cancelProgressAnimator()
            player?.stop()
            preloadImages()
            // Segments before the index are full, and the current and later ones are empty: index
            // 2 of 4 gives 1, 1, 0, 0.
            progressBarBindings.forEachIndexed { i, progressBarBinding ->
                setProgressWidth(progressBarBinding.separator, if (i < index) 1f else 0f)
            }

            // When the expand flag is present, only the parent list's expansion changes and no
            // media is started.
            if (expandAudios != null) {
                currentMediaOwner?.setListExpanded(expandAudios)
            } else {
                // A null media entry leaves the view with its segments reset and nothing playing.
                val mediaItem = newsItem.media[index] ?: return@observe
                val mediaUrl = mediaItem.url
                if (mediaItem.isVideo) {
                    binding.videoView.show()
                    binding.picture.hide()
                    if (isResumed) {
                        // With no player (for example, after moving from an image to a video),
                        // initPlayer builds one for the now-current media.
                        if (player == null) {
                            initPlayer()
                            player?.play()
                        } else {
                            player?.apply {
                                val mediaItem = MediaItem.fromUri(mediaUrl)
                                setMediaItem(mediaItem)
                                seekTo(1L)
                                prepare()
                                play()
                            }
                        }
                    }
                } else {
                    binding.videoView.hide()
                    binding.picture.show()
                    Picasso.with(binding.root.context).load(mediaUrl)
                        .placeholder(R.drawable.image_placeholder)
                        .into(binding.picture)
                    // When the fragment is not resumed, onResume later starts the timer through
                    // resumeProgress.
                    if (isResumed) {
                        startProgressFor(index)
                    }
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Removing the timer's listeners stops a running animation from calling showNextMedia
        // after the view is gone.
        cancelProgressAnimator()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        pauseProgress()
        releasePlayer()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        // Set before progress resumes and the pending transaction is applied so any position
        // update it triggers sees isResumed as true and can start media.
        isResumed = true
        // Builds a player only when the current media is a video, and prepares it without playing;
        // resumeProgress then plays it.
        initPlayer()
        resumeProgress()
        viewModel.applyPendingTransaction()
    }

    private fun startProgressFor(mediaIndex: Int) {
        val progressBarBinding = progressBarBindings[mediaIndex]
        animateProgressBar(progressBarBinding.separator)
    }

    /**
     * Any earlier timer is cancelled first. The fill goes from 0 to 1 over 4000 ms, and on
     * reaching 1 it clears progressAnimator before advancing, so resumeProgress starts a new timer
     * instead of resuming a finished one.
     */
    private fun animateProgressBar(progressBar: View) {
        cancelProgressAnimator()
        if (!isResumed) return
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 4000 /** ms*/
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                setProgressWidth(progressBar, progress)
                if (progress >= 1f) {
                    progressAnimator = null
                    viewModel.showNextMedia()
                }
            }
            start()
        }.also {
            progressAnimator = it
        }
    }

    private fun cancelProgressAnimator() {
        // Listeners are removed before cancelling so no further update can reach showNextMedia,
        // and any pending video poll is dropped as well.
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator?.cancel()
        progressAnimator = null
        handler.removeCallbacks(advanceRunnable)
    }

    private fun pauseProgress() {
        Log.i("NewsItemStoryFragment", "pauseProgress $tag")
        // With no current media there is nothing to pause.
        val currentMedia = viewModel.getCurrentMedia() ?: return
        if (currentMedia.isVideo) {
            player?.pause()
        } else {
            progressAnimator?.pause()
        }
    }

    fun resumeProgress() {
        Log.i("NewsItemStoryFragment", "resumeProgress $tag")
        val currentMedia = viewModel.getCurrentMedia() ?: return
        if (currentMedia.isVideo) {
            player?.play()
        } else {
            // A null animator means none is running for this media, because it was cancelled on a
            // position change or has finished, so a fresh fill starts from zero.
            if (progressAnimator == null) {
                startProgressFor(viewModel.position)
            } else {
                progressAnimator?.resume()
            }
        }
    }

    private fun preloadImages() {
        collectMediaItems().forEach {
            if (!it.isVideo) {
                Picasso.with(context).load(it.url).fetch()
            }
        }
    }

    /**
     * Combines the view model's next media, if any, with the media of news items adjacent in the
     * parent list; listOfNotNull drops whichever part is absent before flattening.
     */
    private fun collectMediaItems(): List<LocalFileSummary> {
        val mediaItems = listOfNotNull(
            listOfNotNull(viewModel.getNextMedia()),
            currentMediaOwner?.getAdjacentNewsItemIds()?.let { viewModel.getMediaForNewsItems(it.filterNotNull()) }
        )
        return mediaItems.flatten()
    }

    /**
     * Returns without building a player unless the current media is a video.
     */
    private fun initPlayer() {
        val media = viewModel.getCurrentMedia()
        if (media == null || !media.isVideo) return
        player = SimpleExoPlayer.Builder(requireContext()).build().apply {
            setRepeatMode(Player.REPEAT_MODE_OFF)
            addListener(object: Player.Listener {
                // Polling through updateProgress starts whenever playback begins, including after
                // a pause or buffering.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) {
                        updateProgress()
                    }
                }

                override fun onEvents(player: Player, events: Player.Events) {
                    events.contains(8)
                }
            })
            binding.videoView.player = this
            setMediaItem(MediaItem.fromUri(media.url))
            setPlayWhenReady(false)
            prepare()
        }
    }

    private fun releasePlayer() {
        // The media is read first to decide whether to reset the current segment; an image segment
        // keeps its paused fill.
        val media = viewModel.getCurrentMedia()
        player?.stop()
        player?.release()
        player = null
        binding.videoView.player =  null
        if (media != null && media.isVideo) {
            setCurrentProgress(0f)
        }
    }

    private fun setCurrentProgress(progress: Float) {
        // viewModel.position must be a valid index into progressBarBindings.
        val progressBar = progressBarBindings[viewModel.position].separator
        setProgressWidth(progressBar, progress)
    }

    private fun setProgressWidth(progressBar: View, matchConstraintPercentWidth: Float) {
        // The segment must be a child of a ConstraintLayout with a percent width; for example, 0.5
        // fills half of its track.
        val layoutParams = progressBar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.matchConstraintPercentWidth = matchConstraintPercentWidth
        progressBar.requestLayout()
    }

    // Polls the video position while it plays or buffers
    private val advanceRunnable = Runnable { updateProgress() }

    private fun updateProgress() {
        if (!isResumed) return
        val player = player ?: return
        // For example, 2000 ms of 8000 ms gives 0.25. The cap at 1 makes an overshoot count as
        // complete.
        val progress = (player.getCurrentPosition().toFloat() / player.getDuration()).coerceAtMost(1f)
        setCurrentProgress(progress)
        if (progress >= 1f) {
            viewModel.showNextMedia()
        } else {
            // Only one poll stays pending. It repeats every 50 ms while playing or buffering and
            // stops otherwise; onIsPlayingChanged restarts it.
            handler.removeCallbacks(advanceRunnable)
            val playbackState = player.getPlaybackState()
            if (player.isPlaying() || playbackState == Player.STATE_BUFFERING) {
                handler.postDelayed(advanceRunnable, 50)
            }
        }
    }

    private fun showLinksDialog(newsItem: NewsItem, anchor: View) {
        val context = context ?: return
        // Progress stays paused while the sheet is open; the dismiss listener resumes it,
        // including after an entry's own dismiss call.
        pauseProgress()
        ContentBottomSheetDialog(context).apply {
            contentProvider = { contentContainer ->
                val exhibitor = newsItem.category
                if (exhibitor != null) {
                    val binding = FrameTextBinding.inflate(this@NewsItemStoryFragment.layoutInflater, contentContainer, true)
                    binding.label.setText(R.string.openExhibitor)
                    binding.container.setOnClickListener {
                        dismiss()
                        val pageItem = pageManager.organizationDetailPageItem().setOrganizationId(exhibitor.id).build()
                        pageItem.showCurrentPage()
                    }
                }
                val links = newsItem.links
                links.drop(1).forEach { link ->
                    val binding = FrameTextBinding.inflate(this@NewsItemStoryFragment.layoutInflater, contentContainer, true)
                    binding.label.setText(link.title)
                    binding.container.setOnClickListener {
                        dismiss()
                        ActionHandler.reactOnActionByKind(null, link.getType(), *link.params)
                    }
                }
            }
            setOnDismissListener {
                resumeProgress()
            }
            show()
        }
    }

    private fun onCloseClicked(view: View) {
        finishPage()
    }

    /**
     * Resolves to null unless the parent page is a MatchListsPageItem; preloading and list
     * expansion then skip the parent.
     */
    private val currentMediaOwner
        get() = getPage<NewsItemPageItem>()?.parentPage as? MatchListsPageItem


    private fun onLinkClicked(link: NewsLink, view: View) {
        // Uses the same action dispatch as the link entries in the dialog.
        ActionHandler.reactOnActionByKind(null, link.getType(), *link.params)
    }

    companion object
}
