/*
 * Builds a calendar section holding one CalendarGridBlock whose entries come from a fixed list in
 * the code. doCreateSections reads the lazily sized width and height, the spacing and the
 * one-by-one grid shape. It then wraps a fresh result of itemsProvider in CalendarData for the
 * block. CalendarEntry describes one tile, and CalendarData carries the list the block renders.
 */
package app.sections

import android.graphics.Color
import app2.App
import ui.sections.CalendarGridBlock

class CalendarSection : SectionBlock.TypedSectionBlock<CalendarSection.CalendarData?>() {

    /**
     * Computed on first read, not at construction: the screen width less the 16 dp margin returned
     * by pixelFromDp. For example, a screen width of 1080 and a pixelFromDp(16f) result of 48 give
     * an item width of 1032.
     */
    private val width by lazy { App.appResources.calculateScreenWidth().minus(App.appResources.pixelFromDp( 16f)) }
    /**
     * Fixed tile height, also resolved only on first use.
     */
    private val height by lazy { App.appResources.pixelFromDp(128f) }
    /**
     * Unlike width and height, spacing is resolved when the section is constructed, so
     * App.appResources must already be usable by then.
     */
    private val spacing = App.appResources.pixelFromDp(16f)
    /**
     * Together with rows, this gives the grid a one-by-one shape.
     */
    private val columns = 1
    private val rows = 1

    // Supplies the entries shown in the carousel
    private val itemsProvider : () -> List<CalendarEntry> = {
        listOf(
            CalendarEntry(
                backgroundImageUrl = "https://www.fair.example/content/dam/live/news/2018/01-2018-62-005.jpg",
                title = "Trade Fair 2018",
                textColor = null,
                actionType  = "data",
                actionParam =  "{\"entityId\":\"87856a4641033b7fa0bf64e6d18b11f3\",\"type\":\"exhibitor\"}",
                iconResId = null
            ),
            CalendarEntry(
                backgroundImageUrl = "https://media.licdn.com/mpr/mpr/AAEAAQAAAAAAAAwuAAAAJDYxNDg2NGJiLWYyNTMtNDc5ZC1hOWQ2LTJhNTVkZDU0ODc3ZA.jpg",
                title = "I Don´t have a backgroundImage",
                textColor = null,
                actionType  = "d",
                actionParam =  "",
                iconResId = null
            ),
            CalendarEntry(
                backgroundImageUrl = "http://www.images.example/uploads/1/8/4/9/18495768/background-images-wallpapers-34_5_orig.jpg",
                title = "I Don't have background image and i don't fary",
                textColor = Color.WHITE,
                actionType  = "URL",
                actionParam =  "http://maps.example/test/",
                iconResId = null
            ),
            CalendarEntry(
                backgroundImageUrl = "https://i.vimeocdn.com/video/522585440_780.jpg?r=pad",
                title = "My background image is Heavy",
                textColor = null,
                actionType  = "EVENTS",
                actionParam =  "",
                iconResId = null
            ),
            CalendarEntry(
                backgroundImageUrl = "https://fthmb.tqn.com/cLw2FmMshT08hGd2VB0GWORqpBY=/768x0/filters:no_upscale()/hand-sketched-animals-over-tiger-background-185927267-56ab860d3df78cf7726e1ba9.jpg",
                title = "No Action and no background image",
                textColor = Color.WHITE,
                iconResId = null,
                actionType  = "PRODUCTS",
                actionParam =  "eyJ0aXRsZVJlc291cmNlIjo0LCJpbnRlcmVzdHNmaWx0ZXIiOnRydWUsInNlY3Rpb25zIjpbeyJkYXRhIjp7ImZpbmRCeUZhdm9yaXRlcyI6dHJ1ZSwiY29udGV4dE5hbWUiOiJQcm9kdWN0IiwidGl0bGUiOiJGYXZvcml0ZSBQcm9kdWN0cyIsInByb2R1Y3RzQ2hlY2tlciI6ImNoZWNrZXIiLCJuYW1lIjoiZmltcyJ9LCJ0eXBlIjoicHJvZHVjdHMiLCJjaGVja2VyIjoib2JqX2Devx23gSUWxSmh94jW9cK1XCJmaW1zXCJ9fWhYbV3gVMJ9In0="
            ),
            CalendarEntry(
                backgroundImageUrl = "https://www.blog.example/wp-content/uploads/2016/09/background.jpg",
                title = "I don't have a background image and no action",
                textColor = Color.WHITE,
                iconResId = null,
                actionType = null,
                actionParam =  ""
            )
        )
    }





    /**
     * Returns exactly one grid block. Its items come from calling itemsProvider, so every call
     * builds a new list of six entries.
     */
    override fun doCreateSections(data: CalendarData?): List<CalendarGridBlock> {
        val itemWidth = width
        val itemHeight = height
        return listOf(
            CalendarGridBlock(
                columns = columns,
                rows = rows,
                itemWidth = itemWidth,
                itemHeight = itemHeight,
                spacing = spacing,
                data = CalendarData(itemsProvider())
            )
        )
    }
    /**
     * One tile: the image URL is required, while title, colour, icon and action may be null.
     * actionType is a free string such as data, URL, EVENTS or PRODUCTS, with actionParam as its
     * payload. Fields are var, so entries can change after creation.
     */
    data class CalendarEntry(
        var backgroundImageUrl: String,
        var title: String?,
        var textColor: Int?,
        var iconResId: Int?,
        var actionType: String?,
        var actionParam: String?

        )

    /**
     * Payload handed to CalendarGridBlock, marked as SectionData.
     */
    data class CalendarData(
        val items: List<CalendarEntry>
    ) : SectionData
}
