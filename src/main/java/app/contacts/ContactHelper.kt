/*
 * Builds contact-insert intents for the system contacts editor, and reads the device's contacts
 * into a searchable list. For inserts, a public startInsertContact calls buildInsertIntent, which
 * fills the standard insert extras and a website data row, then hands off to attachPhoto. Only
 * when the cached photo load ends does the caller's callback launch the activity. For search,
 * searchContacts fills one map keyed by contact id through five queries. readNames must run first,
 * because it is the only reader that creates entries; the other readers only add to contacts it
 * has already created. pendingTargets is the only state shared across calls.
 */
package app.contacts

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import androidx.fragment.app.Fragment
import app2.App
import java.io.ByteArrayOutputStream
import java.util.ArrayList

/**
 * A singleton, so pendingTargets is shared by every insert started from any screen.
 */
object ContactHelper {

    // Picasso keeps targets only weakly, so pending photo loads are held here until they finish.
    private val pendingTargets = mutableSetOf<com.squareup.picasso.Target>()

    /**
     * The activity starts only when attachPhoto calls done, which can happen after this method has
     * returned; the result goes to the fragment's onActivityResult with requestCode.
     */
    fun startInsertContact(parentFragment:androidx.fragment.app.Fragment, contactInfo: ContactInfo, requestCode: Int) {
        buildInsertIntent(contactInfo) {
            parentFragment.startActivityForResult(it, requestCode)
        }
    }

    /**
     * The same insert, with the result coming back to the activity's onActivityResult.
     */
    fun startInsertContact(activity: android.app.Activity, contactInfo: ContactInfo, requestCode: Int) {
        buildInsertIntent(contactInfo) {
            activity.startActivityForResult(it, requestCode)
        }
    }


    // Loads the photo from the cache only and attaches it to the intent as contact data
    private fun attachPhoto(s: String?, intent: Intent, done: () -> Unit) {
        // With no photo reference the intent is launched at once, carrying only the fields set so
        // far.
        if (s == null) {
            done()
            return
        }
        // The DATA rows already on the intent, such as the website row from putWebsite, are copied
        // first, so the photo row is appended to them instead of replacing them when the extra is
        // written back.
        val contentValues = ArrayList<ContentValues>()
        intent.getParcelableArrayListExtra<ContentValues>(ContactsContract.Intents.Insert.DATA)?.let { contentValues.addAll(it) }

        val photo = ContentValues()
        photo.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)

        // Picasso is built from the application instance rather than the caller, so the load does
        // not hold the fragment or activity.
        val loader = com.squareup.picasso.Picasso.with(App.instance)
        val target = object : com.squareup.picasso.Target {

            // Placeholders are ignored; only onBitmapLoaded or onBitmapFailed completes the load and calls done.
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }

            // Success path: the bitmap is re-encoded as a JPEG at quality 100, and the bytes
            // become the Photo.PHOTO blob of a new data row.
            override fun onBitmapLoaded(bitmap: Bitmap, from: com.squareup.picasso.Picasso.LoadedFrom?) {
                pendingTargets.remove(this)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val bitmapData = baos.toByteArray()
                photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapData)

                contentValues.add(photo)
                // Writing the extra again replaces the old DATA list with the merged one, for
                // example the website row plus the photo row.
                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contentValues)
                done()
            }

            // On failure the intent keeps its website row and no photo, and the contact insert
            // still goes ahead.
            override fun onBitmapFailed(errorDrawable: Drawable?) {
                pendingTargets.remove(this)
                done()
            }
        }
        // The target is registered before the load starts, so a callback that fires during into()
        // still finds it and removes it.
        pendingTargets.add(target)
        // A cache miss does not fall back to the network; it ends in onBitmapFailed, and the
        // contact is saved without a photo.
        loader.load(s).networkPolicy(com.squareup.picasso.NetworkPolicy.OFFLINE).into(target)
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun putWebsite(s: String?, intent: Intent) {
        val website = ContentValues()
        website.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        website.put(ContactsContract.CommonDataKinds.Website.URL, s)
        val webContentValues = ArrayList<ContentValues>()
        webContentValues.add(website)
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, webContentValues)
    }

    /**
     * ACTION_INSERT_OR_EDIT with the contact item type lets the user add the details to an
     * existing contact or create a new one. The primary phone, email and postal address are typed
     * as work; the secondary phone gets no type. Null fields of info are still put as null extras.
     */
    private fun buildInsertIntent(info: ContactInfo,  listener: (Intent) -> Unit) {

        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        intent.apply {
            putExtra(ContactsContract.Intents.Insert.NAME, info.name)
            putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            putExtra(ContactsContract.Intents.Insert.PHONE, info.phone)
            putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, info.secondaryPhone)
            putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
            putExtra(ContactsContract.Intents.Insert.EMAIL, info.email)
            putExtra(ContactsContract.Intents.Insert.COMPANY, info.company)
            putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
            putExtra(ContactsContract.Intents.Insert.POSTAL, info.postal)
        }
        putWebsite(info.website, intent)
        // Asks the contacts editor to finish after saving, so control returns to the caller's
        // result handler.
        intent.putExtra("finishActivityOnSaveCompleted",true)

        // done is called exactly once per intent, by one of the three exits of attachPhoto, so
        // listener fires once.
        attachPhoto(info.photo,intent) {
            listener(intent)
        }

    }

    /**
     * Fills only contacts that readNames already created; if a contact has several organization
     * rows, the last row read overwrites the earlier ones.
     */
    private fun readOrganizations(resolver: ContentResolver, contacts: MutableMap<String, Contact>) {
        val columns = arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                ContactsContract.CommonDataKinds.Organization.TITLE
        )
        val selection = ContactsContract.Data.MIMETYPE + " = ?"
        val selectionArgs = arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)

        resolver.query(ContactsContract.Data.CONTENT_URI, columns, selection, selectionArgs, null)?.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                val company = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY))

                val title = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))

                val contact = contacts[id] ?: continue

                contact.company2 = company
                contact.companyTitle = title

            }
        }
    }

    /**
     * getTypeLabel turns the type code, or the custom label for a custom type, into display text.
     * Each pair is (label, address). Emails are not de-duplicated, unlike phones.
     */
    private fun readEmails(resolver: ContentResolver, contacts: MutableMap<String, Contact>, context: Context) {

        val columns = arrayOf(
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL)

        resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, columns, null, null, null)?.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID))
                val address = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS))

                val type = it.getInt(it.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE))
                val label = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL))

                val lab = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.resources,type, label)

                contacts[id]?.emails?.add(Pair(lab.toString(),address))
            }
        }
    }

    /**
     * The only reader that adds entries to the map. The given name goes to displayName and the
     * family name to secondaryName; with several name rows for one id, the last row wins.
     */
    private fun readNames(resolver: ContentResolver,contacts:MutableMap<String,Contact>) {
        val columns = arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
        )
        val selection = ContactsContract.Data.MIMETYPE + " = ?"
        val selectionArgs = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)

        resolver.query(ContactsContract.Data.CONTENT_URI, columns, selection, selectionArgs, null)?.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                val given = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                val family = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))

                val contact = contacts.getOrPut(id){Contact(id)}

                contact.displayName = given
                contact.displayName = given
                contact.secondaryName = family
            }
        }
    }

    /**
     * seenPhones is local to each call, so de-duplication works only within one search. The key is
     * the contact id plus the normalized number, falling back to the raw number. For example, "555
     * 1234" and "5551234" with the same normalized form under one contact keep only the first
     * row's raw text.
     */
    private fun readPhones(resolver: ContentResolver,contacts: MutableMap<String,Contact>,context: Context) {

        val seenPhones = mutableSetOf<String>()

        val columns = arrayOf(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL)

        // Skips contacts without a number and rows whose number text is empty.
        val selection = ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + ">0 AND LENGTH(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ")>0"
        resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, selection, null, null)?.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))
                val normalized = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                val number = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                val type = it.getInt(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                val label = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))

                val res = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources,type, label)
                //filter duplicates phones
                val phone = normalized ?: number
                if (!seenPhones.add(id + phone)) {
                    continue
                }

                contacts[id]?.phones?.add(Pair(res.toString(),number))

            }
        }

    }

    /**
     * For any photo row with a non-null PHOTO_ID, builds the contact's photo URI: the contact URI
     * with the id appended, then the photo directory segment.
     */
    private fun readPhotos(resolver: ContentResolver, contacts: MutableMap<String, Contact>) {
        val columns = arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.PHOTO_ID)
        val selection = ContactsContract.Data.MIMETYPE + " = ?"
        val selectionArgs = arrayOf(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
        resolver.query(ContactsContract.Data.CONTENT_URI, columns, selection, selectionArgs, null)?.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                val photoId = it.getString(it.getColumnIndex(ContactsContract.Data.PHOTO_ID))
                if (null != photoId) {
                    val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id.toLong())
                    val photoUri = Uri.withAppendedPath(uri,ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)

                    contacts[id]?.photoUri = photoUri

                }
            }
        }
    }


    /**
     * Re-reads every contact on each call, with no caching. The result keeps the map's insertion
     * order, which is the order in which readNames first met each id.
     */
    fun searchContacts(context: Context, searchTerm: String?): List<Contact> {

        val contacts = mutableMapOf<String, Contact>()

        val cr = context.contentResolver

        readNames(cr,contacts)
        readPhones(cr,contacts,context)
        readEmails(cr,contacts,context)
        readOrganizations(cr,contacts)
        readPhotos(cr,contacts)

        val result = contacts.values
                .asSequence()
                //filter records having name
                .filter {
                    (!it.displayName.isNullOrEmpty()) || (!it.secondaryName.isNullOrEmpty())
                }
                //filter records having atleast one phone or email
                .filter {
                    // Drops contacts with neither a phone nor an email, including contacts whose
                    // phone rows were all skipped as duplicates.
                    !(it.phones.isEmpty() && it.emails.isEmpty())
                }
                .filter {
                    // A term that is null or empty keeps every contact.
                    if (null != searchTerm && searchTerm.isNotEmpty()) {
                        // Terms are split on single spaces and blanks are dropped, so "  " yields
                        // no terms and keeps every contact.
                        val searchTermArray = searchTerm.split(" ").map { it.trim() }.filter { it.isNotEmpty() }

                        // Terms are matched with OR, ignoring case, against given name, family
                        // name and company. For "ann lee", a contact with given name "Joanna"
                        // matches through "ann" alone.
                        val containsTerm = searchTermArray.isEmpty() || searchTermArray.any { term -> listOf(
                                it.displayName,
                                it.secondaryName,
                                it.company2
                        ).any { it?.contains(term, true) == true} }

                        containsTerm
                    }else{
                        true
                    }
                }
                .toList()

        return result
    }

    /**
     * A mutable record filled in place by the readers. phones and emails hold pairs of (type
     * label, value); companyTitle is read but not used by the search filters.
     */
    class Contact(val id: String) {
        var displayName: String? = null
        var secondaryName: String? = null
        var photoUri: Uri? = null
        var company2: String? = null
        var companyTitle: String? = null
        val phones = mutableListOf<Pair<String, String>>()
        val emails = mutableListOf<Pair<String, String>>()
    }

}
