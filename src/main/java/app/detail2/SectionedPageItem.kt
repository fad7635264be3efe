package app.detail2

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.action.PageItem
import app.contacts.Event
import app.sections.ItemListProvider
import app.sections.SectionBlock
import java.util.SortedMap
import sections.Section
import sections.SectionListFragment

abstract class SectionedPageItem : PageItem() {
    /**
     * Holds every Section built for each block, keyed by block index. The sorted map keeps
     * flattening in page order.
     */
    private val sectionsMap = sortedMapOf<Int, List<Section>>()
    /**
     * Only the Sections that report content, so a block with none adds nothing to the posted list.
     */
    private val configuredSectionsMap = sortedMapOf<Int, List<Section>>()
    val sections = MutableLiveData<List<Section>?>()

    protected val configuredSections: SortedMap<Int, List<Section>>
        get() = configuredSectionsMap

    // Maps each Section's id to the index of the block (within getSectionBlocks()) that created it.
    private val blockIndexBySection = mutableMapOf<String, Int>()

    // Blocks whose rebuild is already posted, so each block is rebuilt once per posted message.
    private val scheduledBlocks = mutableSetOf<Int>()

    // Saved state per section, keyed by the Section's id.
    private val parcelables = mutableMapOf<String, Parcelable>()

    var scrollEvents = MutableLiveData<Event<Pair<Int, Function0<Unit>?>>>()
        private set

    /** The blocks this page renders, in order. */
    abstract fun getSectionBlocks(): Array<SectionBlock>

    /**
     * Creates the Sections for one [SectionBlock.TypedSectionBlock], or returns null if the page
     * does not support the block.
     */
    abstract fun createSectionsForBlock(block: SectionBlock.TypedSectionBlock<*>): List<Section>?

    open fun createSectionsFromList(sectionBlock: SectionBlock.Branding): List<Section>? {
        return sectionBlock.buildSections(null)
    }

    override fun buildFragment(): SectionListFragment {
        return SectionListFragment()
    }

    /** @throws ProviderSetupException if the block is not supported by this page */
    @Throws(ProviderSetupException::class)
    private fun createSections(sectionBlock: SectionBlock): List<Section> {
        // Branches match in order, so a block that is also an ItemListProvider uses its e(null)
        // result rather than createSectionsForBlock. A null result becomes a ProviderSetupException.
        val sections = when (sectionBlock) {
            is ItemListProvider -> sectionBlock.buildSections(null)
            is SectionBlock.TypedSectionBlock<*> -> createSectionsForBlock(sectionBlock)
            is SectionBlock.Branding -> createSectionsFromList(sectionBlock)
        } ?: throw ProviderSetupException(
            "Section block ${sectionBlock::class.java.name} not supported " +
                "for Page ${this::class.java.name}"
        )
        return sections
    }

    protected fun recreateBlockSections(vararg blocks: Int) {
        for (block in blocks) {
            try {
                // tear down the block's current sections
                val old = sectionsMap[block]
                old?.forEach { section ->
                    blockIndexBySection.remove(section.id)
                    section.onDestroy()
                }
                sectionsMap.remove(block)
                configuredSectionsMap.remove(block)
                // The block number indexes getSectionBlocks(). A bad index or unsupported block
                // throws, gets logged below, and the loop moves on to the next block.
                val new = createSections(getSectionBlocks()[block])
                new.forEach { section ->
                    blockIndexBySection[section.id] = block
                    section.pageItem = this
                    section.onResume()
                }
                // drop the saved state of sections that the rebuild removed
                val newIds = new.map { it.id }.toSet()
                // Saved state stays for any id that survives the rebuild, so the new Section with
                // that id gets its state back.
                old?.map { it.id }?.filter { it !in newIds }?.forEach { parcelables.remove(it) }
                sectionsMap[block] = new

                val configured = new.filter { it.hasContent() }
                if (configured.isEmpty()) this.configuredSections.remove(block)
                else configuredSectionsMap[block] = configured
            }
            catch (e: Exception) {
                Log.e(TAG, "recreateBlockSections($block) failed: ${e.message}", e)
            }
        }
        // Posted once, after all requested blocks, in block-index order.
        sections.postValue(this.configuredSections.values.flatten())
    }

    /** The state most recently saved for [section] (by its id), or null if none. */
    fun getSectionParcelable(section: Section): Parcelable? {
        return parcelables[section.id]
    }

    fun scheduleBlockRecreate(section: Section) {
        val block = blockIndexBySection[section.id] ?: return // section of no known block
        // add returns false if the block is already pending, so repeated requests before the post
        // runs collapse into one rebuild.
        if(!scheduledBlocks.add(block)) return
        // rebuild later on the main thread
        Handler(Looper.getMainLooper()).post { runDeferredRecreate(block) }
    }

    private fun runDeferredRecreate(block: Int) {
        recreateBlockSections(block)
        // The block stays marked during the rebuild, so requests raised by the rebuild itself are
        // dropped.
        scheduledBlocks.remove(block)
    }

    fun scrollTo(index: Int, callback: Function0<Unit>? = null) {
        scrollEvents.postValue(Event((index to callback)))
    }

    override fun onPause() {
        super.onPause()
        // Lifecycle goes to every built Section, including those without content.
        sectionsMap.values.forEach {
            it.forEach { it.onPause() }
        }
    }

    override fun onResume() {
        super.onResume()
        sectionsMap.values.forEach {
            it.forEach { it.onStart() }
        }
    }

    override fun onStart() {
        super.onStart()
        sectionsMap.values.forEach {
            it.forEach { it.onViewCreated() }
        }
    }

    override fun onStop() {
        super.onStop()
        sectionsMap.values.forEach {
            it.forEach { it.onStop() }
        }
    }

    override fun onDestroyPage() {
        super.onDestroyPage()
        clearSections()
    }

    fun clearSections() {
        sectionsMap.values.flatten().forEach { it.onDestroy() }
        sectionsMap.clear()
        configuredSectionsMap.clear()
        blockIndexBySection.clear()
        parcelables.clear()
        // An empty list means cleared. Null is posted only when initialisation fails.
        sections.postValue(listOf())
    }

    fun saveSectionParcelable(section: Section, parcelable: Parcelable) {
        parcelables[section.id] = parcelable
    }

    fun initBlocks() {
        try {
            blockIndexBySection.clear()
            sectionsMap.clear()
            configuredSectionsMap.clear()
            parcelables.clear()
            getSectionBlocks().forEachIndexed { blockIndex, sb ->
                sb.sectionIndex = blockIndex
                val new = createSections(sb)
                new.forEach { section ->
                    blockIndexBySection[section.id] = blockIndex
                    section.pageItem = this
                    section.onResume()
                }

                sectionsMap[blockIndex] = new
                new.filter { it.hasContent() }.let { configuredSections ->
                    if(configuredSections.isNotEmpty()) {
                        configuredSectionsMap[blockIndex] = configuredSections
                    }
                }
            }
            sections.postValue(configuredSections.values.flatten())
        }
        catch (e: Exception) {
            Log.e(TAG, "initBlocks() failed: ${e.message}", e)
            // Null tells observers that initialisation failed, as opposed to an empty page.
            sections.postValue(null)
        }
    }

    companion object {
        private const val TAG = "SectionedPageItem"
    }
}
