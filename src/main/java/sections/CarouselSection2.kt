package sections

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import app.binding.CarouselItemBinding
import app.binding.ImageTextBinding
import app.model.Entity
import app.sections.SectionData
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.RealmModel
import kotlin.math.roundToInt

/**
 * Base for carousel sections whose item cards are sized from the screen width. When set, imageRes
 * and backgroundColor are applied to every item card.
 */
abstract class CarouselSection2<T>(
    id: String?,
    layoutId: Int,
    private val imageRes: Int?,
    private val backgroundColor: Int?,
    data: SectionData
) : CarouselSection<T, CarouselSection2<T>.CarouselViewHolder>(
    id, layoutId, data
) where T : RealmModel, T : Entity {
    override fun isElevated(): Boolean = true

    /**
     * Width of single image card within the section
     */
    private val width by lazy {
        val horizontalMarginsWidth = CoreUtils.dpToPx(2f * 10f)
        val screenWidth = CoreUtils.getScreenWidth()
        val widthWithoutMargin = screenWidth - horizontalMarginsWidth
        // we need to determine the number of items visible in a row
        val factorForWidth = widthWithoutMargin.toFloat() / (MAX_WIDTH + (MARGIN * 2))
        // round to a whole number of items and add a quarter item
        val preparedFactorForWidth = factorForWidth.roundToInt().toDouble() + 0.25
        val carouselCardWidth = (widthWithoutMargin / preparedFactorForWidth).toInt()

        // card width needs to be reduced by the horizontal margins to get the correct card width
        carouselCardWidth - (MARGIN * 2)
    }

    /**
     * The 256 px example width gives a height of 265 px.
     */
    private val height by lazy { width.toFloat().times(RATIO).roundToInt() }

    abstract inner class CarouselViewHolder(view: View) : SectionViewHolder<T, CarouselViewHolder>(view)

    /**
     * Card sizes are set once, when the holder is created, not on every bind.
     */
    inner class CarouselItemViewHolder(val binding: CarouselItemBinding) : CarouselViewHolder(binding.root) {
        // for the position we need to take the margin into account
        // but for the width, we don't take the margin into account (the margin, though, is additionally added)
        init {
            binding.g.updateLayoutParams<FrameLayout.LayoutParams> {
                marginStart = MARGIN
                marginEnd = MARGIN
                width = this@CarouselSection2.width
                height = this@CarouselSection2.height
            }
        }
    }

    inner class CarouselPlaceholderViewHolder(val binding: ImageTextBinding) : CarouselViewHolder(binding.root)

    abstract fun bindItem(holder: CarouselItemViewHolder, entity: T)
    abstract fun bindPlaceholder(holder: CarouselPlaceholderViewHolder)

    override fun bindItem(viewHolder: CarouselViewHolder, entity: T) {
        /**
         * Holders of any other subclass are left unbound.
         */
        when (viewHolder) {
            is CarouselItemViewHolder -> {
                // When null, the layout's own image and background stay. They are set before
                // bindItem, so bindItem can override them.
                imageRes?.let { viewHolder.binding.h.setImageResource(it) }
                backgroundColor?.let { viewHolder.binding.i.setBackgroundColor(it) }
                bindItem(viewHolder as CarouselItemViewHolder, entity) }
            is CarouselPlaceholderViewHolder -> bindPlaceholder(viewHolder as CarouselPlaceholderViewHolder)
        }
    }

    override fun createViewHolder(view: View, viewType: Int): CarouselViewHolder {
        val layoutInflater = LayoutInflater.from(view.context)
        // Only types 1 and 1337 are valid; any other type throws.
        return when (viewType) {
            // item
            1 -> {
                val binding = CarouselItemBinding.inflate(layoutInflater)
                CarouselItemViewHolder(binding)
            }
            // placeholder
            1337 -> {
                val binding = ImageTextBinding.inflate(layoutInflater)
                CarouselPlaceholderViewHolder(binding)
            }
            else -> error("Invalid viewType: $viewType")
        }
    }

    companion object {
        // maximum card width used to compute how many cards fit in a row
        val MAX_WIDTH = CoreUtils.dpToPx(280f)
        // horizontal margin on each side of a card
        val MARGIN = CoreUtils.dpToPx(8f)
        private const val RATIO = 1.0357142857142857f
    }
}
