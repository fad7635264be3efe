package de.elmenex.messeapp.core.match.data

/**
 * The request for the current data privacy documents; lang is the app's content language.
 */
data class MatchDataPrivacyDocsRequest(
    val lang: String? = null,
)
