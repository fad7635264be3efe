/*
 * Holds the parsed hall plan, which can only be assembled through Builder: each setter replaces
 * one map, unset maps stay empty, and build wraps each grouping map in MapItemGroups before the
 * private constructor runs. sortedLevels is computed once, when the object is constructed, from
 * the levels map it was given.
 */
package solrarix.map.items

/**
 * The parsed hall plan: every layer by feature id, and the halls, stands, units and lines grouped
 * under the hall or level item they belong to.
 */
class SolrarixData private constructor(
    val levels: Map<String, PolygonItem>,
    val halls: Map<String, HallItem>,
    val hallsByLevel: MapItemGroups<HallItem>,
    val stands: Map<String, PolygonGroupItemSet>,
    val standsByHall: MapItemGroups<PolygonGroupItemSet>,
    val units: Map<String, TextItem>,
    val unitsByHall: MapItemGroups<TextItem>,
    val lines: Map<String, LineItem>,
    val linesByHall: MapItemGroups<LineItem>,
) {

    /**
     * The levels from the lowest ordinal up, so the first one is the ground floor.
     */
    val sortedLevels: List<PolygonItem> = levels.values.sortedBy { it.feature.properties.ordinal }

    /**
     * The only way to create SolrarixData, since the constructor is private; setters return the
     * builder so calls chain, and a setter called twice keeps the last map.
     */
    class Builder {
        private var levels: Map<String, PolygonItem> = emptyMap()
        private var halls: Map<String, HallItem> = emptyMap()
        /**
         * Grouping maps key each set by the hall or level item that holds it, not by id; they stay
         * raw maps until build wraps them.
         */
        private var hallsByLevel: Map<out MapItem<*>, Set<HallItem>> = emptyMap()
        private var stands: Map<String, PolygonGroupItemSet> = emptyMap()
        private var standsByHall: Map<out MapItem<*>, Set<PolygonGroupItemSet>> = emptyMap()
        private var units: Map<String, TextItem> = emptyMap()
        private var unitsByHall: Map<out MapItem<*>, Set<TextItem>> = emptyMap()
        private var lines: Map<String, LineItem> = emptyMap()
        private var linesByHall: Map<out MapItem<*>, Set<LineItem>> = emptyMap()

        fun setLevels(levels: Map<String, PolygonItem>) = apply { this.levels = levels }
        fun setHalls(halls: Map<String, HallItem>) = apply { this.halls = halls }
        fun setHallsByLevel(hallsByLevel: Map<out MapItem<*>, Set<HallItem>>) = apply { this.hallsByLevel = hallsByLevel }
        fun setStands(stands: Map<String, PolygonGroupItemSet>) = apply { this.stands = stands }
        fun setStandsByHall(standsByHall: Map<out MapItem<*>, Set<PolygonGroupItemSet>>) = apply { this.standsByHall = standsByHall }
        fun setUnits(units: Map<String, TextItem>) = apply { this.units = units }
        fun setUnitsByHall(unitsByHall: Map<out MapItem<*>, Set<TextItem>>) = apply { this.unitsByHall = unitsByHall }
        fun setLines(lines: Map<String, LineItem>) = apply { this.lines = lines }
        fun setLinesByHall(linesByHall: Map<out MapItem<*>, Set<LineItem>>) = apply { this.linesByHall = linesByHall }

        /**
         * Each call makes a new SolrarixData and new MapItemGroups wrappers around the maps
         * currently set; the id maps are handed to the constructor as they are.
         */
        fun build() = SolrarixData(
            levels, halls, MapItemGroups(hallsByLevel),
            stands, MapItemGroups(standsByHall),
            units, MapItemGroups(unitsByHall),
            lines, MapItemGroups(linesByHall),
        )
    }
}
