package app.contacts

/**
 * What a detail page hands to [ContactHelper] for a new device contact; each part may be missing.
 */
class ContactInfo {
    @JvmField var name: String? = null
    @JvmField var company: String? = null
    @JvmField var phone: String? = null
    @JvmField var secondaryPhone: String? = null
    @JvmField var email: String? = null
    @JvmField var postal: String? = null
    @JvmField var website: String? = null
    /** Address of the contact's picture. */
    @JvmField var photo: String? = null
}
