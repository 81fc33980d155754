/*
 * Groups queued rewards, each with a package name, a time and a nullable category.
 */
package app.storage

data class TaskGroup(val items: List<QueuedReward>)

data class QueuedReward(val packageName: String, val time: Int, val categoryName: String?)
