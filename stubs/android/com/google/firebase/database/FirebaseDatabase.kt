// A small in-memory replacement of Firebase Realtime Database for this app's host here, Robolectric:
// firebase-database is not served. It keeps one value tree per application (maps are stored as
// children), and value listeners get the current snapshot at once and every later change of their
// path, on the main thread, until removed. Tests play the other side with
// FirebaseDatabase.getInstance().getReference().child("locations/<id>").setValue(mapOf(...)).
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {

    private val lock = Any()

    /** The whole tree. Nodes are never changed in place: a write copies the maps along its path. */
    private var root: Any? = null

    private val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()

    fun getReference(): DatabaseReference = DatabaseReference(this, emptyList())

    internal fun addValueEventListener(path: List<String>, listener: ValueEventListener) {
        val snapshot = synchronized(lock) {
            listeners.add(path to listener)
            DataSnapshot(path.lastOrNull(), nodeAt(root, path))
        }
        onMain { listener.onDataChange(snapshot) }
    }

    internal fun removeValueEventListener(path: List<String>, listener: ValueEventListener) {
        synchronized(lock) { listeners.remove(path to listener) }
    }

    internal fun setValue(path: List<String>, value: Any?) {
        val node = normalize(value)
        val changed = ArrayList<Pair<ValueEventListener, DataSnapshot>>()
        synchronized(lock) {
            val before = root
            root = put(root, path, 0, node)
            for ((listenerPath, listener) in listeners) {
                val overlaps = listenerPath.size <= path.size && path.subList(0, listenerPath.size) == listenerPath ||
                    path.size < listenerPath.size && listenerPath.subList(0, path.size) == path
                if (!overlaps) continue
                val now = nodeAt(root, listenerPath)
                if (now != nodeAt(before, listenerPath)) {
                    changed.add(listener to DataSnapshot(listenerPath.lastOrNull(), now))
                }
            }
        }
        for ((listener, snapshot) in changed) {
            onMain { listener.onDataChange(snapshot) }
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    private fun put(node: Any?, path: List<String>, index: Int, value: Any?): Any? {
        if (index == path.size) return value
        @Suppress("UNCHECKED_CAST")
        val map = (node as? HashMap<String, Any?>)?.let { HashMap(it) } ?: HashMap()
        val child = put(map[path[index]], path, index + 1, value)
        if (child == null) map.remove(path[index]) else map[path[index]] = child
        return if (map.isEmpty()) null else map
    }

    /** Stored forms: String, Boolean, Long, Double, and HashMap for children (lists by index). */
    private fun normalize(value: Any?): Any? = when (value) {
        null, is String, is Boolean -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Float, is Double -> (value as Number).toDouble()
        is Map<*, *> -> children(value.entries.map { it.key.toString() to it.value })
        is List<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
        is Array<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
        else -> throw IllegalArgumentException("Cannot store a value of " + value.javaClass.name)
    }

    private fun children(entries: List<Pair<String, Any?>>): HashMap<String, Any?>? {
        val map = HashMap<String, Any?>()
        for ((key, child) in entries) {
            normalize(child)?.let { map[key] = it }
        }
        return if (map.isEmpty()) null else map
    }

    companion object {
        private var application: Any? = null
        private var instance: FirebaseDatabase? = null

        /** One database per application object, so each Robolectric test starts empty. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseDatabase {
            val current = currentApplication()
            if (instance == null || application !== current) {
                instance = FirebaseDatabase()
                application = current
            }
            return instance!!
        }

        private fun currentApplication(): Any? = try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
        } catch (e: Exception) {
            null
        }

        internal fun nodeAt(node: Any?, path: List<String>): Any? {
            var current = node
            for (key in path) {
                current = (current as? Map<*, *>)?.get(key) ?: return null
            }
            return current
        }
    }
}

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {
    /** A reference below this one; the path may hold several segments separated by '/'. */
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + pathString.split('/').filter { it.isNotEmpty() })

    /** Stores the value here (null removes it) and tells the listeners whose value changed. */
    fun setValue(value: Any?): Task<Void> {
        database.setValue(path, value)
        return Tasks.forResult<Void>(null)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addValueEventListener(path, listener)
        return listener
    }

    /** Stops calling the listener for changes of this path. */
    fun removeEventListener(listener: ValueEventListener) {
        database.removeValueEventListener(path, listener)
    }
}

class DataSnapshot internal constructor(
    /** The last segment of the snapshot's path, null for the root. */
    val key: String?,
    private val node: Any?
) {
    /** A String, Boolean, Long, Double or a HashMap of the children; null when nothing is stored. */
    val value: Any? get() = copy(node)

    fun child(path: String): DataSnapshot {
        val segments = path.split('/').filter { it.isNotEmpty() }
        return DataSnapshot(segments.lastOrNull() ?: key, FirebaseDatabase.nodeAt(node, segments))
    }

    fun exists(): Boolean = node != null

    private fun copy(value: Any?): Any? =
        if (value is Map<*, *>) HashMap<String, Any?>().also { map -> value.forEach { (k, v) -> map[k.toString()] = copy(v) } }
        else value
}

class DatabaseError internal constructor(val code: Int, val message: String)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(databaseError: DatabaseError)
}
