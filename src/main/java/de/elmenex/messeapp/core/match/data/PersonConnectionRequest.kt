package de.elmenex.messeapp.core.match.data

/**
 * action is the wire value of a connection action ("request", "accept", ...).
 */
class PersonConnectionRequest {
    var action: String? = null
    var message: String? = null
    var permissionToken: String? = null
}
