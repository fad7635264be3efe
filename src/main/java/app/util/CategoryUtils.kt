/*
 * Collects the leaf categories of one category type: Realm returns its root categories (no
 * parent), and each root is walked depth-first down to childless categories.
 */
package app.util

import app.badge.Category
import app.badge.CategoryType
import io.realm.Realm

/**
 * Searches all leaf categories of the given category type
 */
fun Realm.findLeafCategories(categoryType : CategoryType) : List<Category> {
	val rootCategories = where(Category::class.java)
		     .equalTo("categoryTypeName", categoryType.name)
			 .isNull("parentCategory").findAll()
	return rootCategories.flatMap { it.collectLeaves() }
}

private fun Category.collectLeaves(): List<Category> {
	return if ( hasChildren() )
		children.flatMap { it.collectLeaves() }
	else listOf(this)
}
