package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

/**
 * A hall of the plan; its markers are the hall label and the favourite icon.
 */
class HallItem(
    feature: HallFeature,
    polygonOptions: List<PolygonOptions>
) : PolygonGroupItem<HallFeature>(
    feature,
    polygonOptions
)
