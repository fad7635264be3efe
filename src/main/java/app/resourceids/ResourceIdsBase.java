/*
 * Base class whose only constructor is protected and ignores its Kotlin DefaultConstructorMarker
 * argument.
 */
package app.resourceids;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ResourceIdsBase {
    protected ResourceIdsBase(DefaultConstructorMarker ignored) {
    }
}
