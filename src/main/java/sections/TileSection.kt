package sections

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.binding.ConstraintCardBinding
import app.binding.ImageTextBinding
import app.model.Entity
import app.sections.SectionData
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.RealmModel
import kotlin.math.roundToInt

/**
 * Tile variant of the card carousel. It uses a smaller maximum card width, a wider margin and a
 * landscape card shape.
 */
abstract class TileSection<T>(
    id: String?,
    layoutId: Int,
    data: SectionData
) : CarouselSection<T, TileSection<T>.TileViewHolder>(
    id, layoutId, data
) where T : RealmModel, T : Entity {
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
     * The 131 px example width gives a height of 87 px.
     */
    private val height by lazy { width.toFloat().times(RATIO).roundToInt() }

    abstract inner class TileViewHolder(view: View) : SectionViewHolder<T, TileViewHolder>(view)

    /**
     * Sizes are applied once at creation. The margins sit outside the computed width.
     */
    inner class TileItemViewHolder(val binding: ConstraintCardBinding) : TileViewHolder(binding.root) {
        // for the position we need to take the margin into account
        // but for the width, we don't take the margin into account (the margin, though, is additionally added)
        init {
            binding.card.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginStart = MARGIN
                marginEnd = MARGIN
                width = this@TileSection.width
                height = this@TileSection.height
            }
        }
    }

    inner class TilePlaceholderViewHolder(val binding: ImageTextBinding) : TileViewHolder(binding.root)

    abstract fun bindItem(holder: TileItemViewHolder, entity: T)
    abstract fun bindPlaceholder(holder: TilePlaceholderViewHolder)

    override fun bindItem(viewHolder: TileViewHolder, entity: T) {
        /**
         * Holders of any other subclass are left unbound.
         */
        when (viewHolder) {
            is TileItemViewHolder -> bindItem(viewHolder as TileItemViewHolder, entity)
            is TilePlaceholderViewHolder -> bindPlaceholder(viewHolder as TilePlaceholderViewHolder)
        }
    }

    override fun createViewHolder(view: View, viewType: Int): TileViewHolder {
        val layoutInflater = LayoutInflater.from(view.context)
        // Only types 1 and 1337 are valid; any other type throws.
        return when (viewType) {
            // item
            1 -> {
                val binding = ConstraintCardBinding.inflate(layoutInflater)
                TileItemViewHolder(binding)
            }
            // placeholder
            1337 -> {
                val binding = ImageTextBinding.inflate(layoutInflater)
                TilePlaceholderViewHolder(binding)
            }
            else -> error("Invalid viewType: $viewType")
        }
    }

    companion object {
        // maximum card width used to compute how many cards fit in a row
        val MAX_WIDTH = CoreUtils.dpToPx(160f)
        // horizontal margin on each side of a card
        val MARGIN = CoreUtils.dpToPx(5f * 2f)
        private const val RATIO = 0.6666667f
    }
}
