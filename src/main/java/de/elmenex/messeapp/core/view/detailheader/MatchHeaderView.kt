package de.elmenex.messeapp.core.view.detailheader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.util.setTextOrHideIfBlank
import app2.App
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.R
import de.elmenex.messeapp.core.match.data.UserProfile

/**
 * Header of the match area: the user's own match profile with logo, name and company. The profile
 * is read again each time the observed lifecycle resumes, so edits made in the profile settings
 * show when the user comes back.
 */
open class MatchHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), LifecycleObserver {

    private val logoImage: ImageView
    private val titleView: TextView
    private val subtitleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.compact_detail_header, this)
        logoImage = findViewById(R.id.img_header_logo)
        titleView = findViewById(R.id.text_header_title)
        subtitleView = findViewById(R.id.text_header_subtitle)
    }

    private var lifecycleOwner: LifecycleOwner? = null

    fun observeLifecycle(owner: LifecycleOwner) {
        lifecycleOwner = owner
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        bind(App.component.getMessenger().loadProfile())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
    }

    /**
     * Without a profile the texts are hidden and the placeholder logo is shown.
     */
    protected open fun bind(profile: UserProfile?) {
        val name = listOfNotNull(profile?.firstName, profile?.lastName).joinToString(" ")
        titleView.setTextOrHideIfBlank(name)
        subtitleView.setTextOrHideIfBlank(listOfNotNull(profile?.position, profile?.company).joinToString(", "))
        val logoUrl = profile?.logoUrl
        if (logoUrl.isNullOrBlank()) {
            logoImage.setImageResource(R.drawable.placeholder_circle)
        } else {
            Picasso.with(context).load(logoUrl).placeholder(R.drawable.placeholder_circle).into(logoImage)
        }
    }
}
