package app.image

/**
 * A bitmap transformation that Picasso applies to a loaded image (transform and key).
 */
typealias ImageTransformation = com.squareup.picasso.Transformation
