// Stand-in for Anko SQLite (org.jetbrains.anko.db), which no registry here serves: the members that
// DatabaseSQL calls, doing real SQLite work through android.database.sqlite. Every value is bound
// as an argument, never pasted into the SQL text.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Rows come back through a RowParser fed each column as a string.
 */
const val TEXT = "TEXT"

abstract class ManagedSQLiteOpenHelper(context: Context, name: String, version: Int = 1) :
        SQLiteOpenHelper(context, name, null, version) {

    /**
     * Unlike Anko, which closes the database after each use, this never closes it.
     */
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg columns: Pair<String, String>) =
        execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName` " +
                columns.joinToString(", ", "(", ")") { "`${it.first}` ${it.second}" })

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean) =
        execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`")

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
        insert(tableName, null, ContentValues().apply { values.forEach { put(it.first, it.second?.toString()) } })

fun SQLiteDatabase.delete(tableName: String, whereClause: String, vararg args: Pair<String, Any>): Int {
    val (where, values) = bindNamed(whereClause, args)
    return delete(tableName, where, values)
}

fun SQLiteDatabase.select(tableName: String) = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    fun whereSimple(select: String, vararg args: String) = apply {
        selection = select
        selectionArgs = arrayOf(*args)
    }

    /** Each {name} in select stands for the value paired with that name. */
    fun whereArgs(select: String, vararg args: Pair<String, Any>) = apply {
        val (where, values) = bindNamed(select, args)
        selection = where
        selectionArgs = values
    }

    fun <T> exec(f: Cursor.() -> T): T =
            db.query(tableName, null, selection, selectionArgs, null, null, null).use { it.f() }
}

private fun bindNamed(clause: String, args: Array<out Pair<String, Any>>): Pair<String, Array<String>> {
    val named = args.toMap()
    val values = ArrayList<String>()
    val sql = Regex("\\{(\\w+)\\}").replace(clause) {
        values.add(named.getValue(it.groupValues[1]).toString())
        "?"
    }
    return sql to values.toTypedArray()
}

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

fun <T> Cursor.parseList(parser: RowParser<T>): List<T> {
    val rows = ArrayList<T>()
    // Reads every column with getString, unlike Anko, which reads each by its type.
    while (moveToNext()) rows.add(parser.parseRow(Array(columnCount) { getString(it) }))
    return rows
}

/** Builds T through its constructor that takes one value per column, in column order. */
inline fun <reified T : Any> classParser(): RowParser<T> = object : RowParser<T> {
    override fun parseRow(columns: Array<Any?>): T =
            T::class.java.constructors.first { it.parameterTypes.size == columns.size }
                    .newInstance(*columns) as T
}
