/*
 * Keeps VideoObject records in a SQLite table named Video, built on Anko's managed helper, where
 * every column is stored as text. getInstance creates one shared helper from the application
 * context; save, the two queries and delete then use that instance through use, so getInstance
 * must run before any of them. Queries map each matching row back to a VideoObject.
 */
package com.template

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select

class DatabaseSQL(context: Context) : ManagedSQLiteOpenHelper(context, "com.thevideoscloud.db") {
    override fun onCreate(db: SQLiteDatabase) {
        db.createTable("Video", true,
                "id" to TEXT,
                "title" to TEXT,
                "description" to TEXT,
                "url" to TEXT,
                "thumbnail" to TEXT,
                "videoId" to TEXT,
                "website" to TEXT,
                "type" to TEXT)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // On a version change the stored videos are discarded with the table.
        db.dropTable("Video", true)
    }

    companion object {
        private var instance: DatabaseSQL? = null
        /**
         * Synchronized so concurrent first calls create only one helper; the application context
         * keeps no Activity alive.
         */
        @Synchronized fun getInstance(context: Context): DatabaseSQL {
            if (instance == null) instance = DatabaseSQL(context.applicationContext)
            return instance!!
        }
        fun save(video: VideoObject) {
            // Column order matches onCreate, so a row read back through classParser lines up with
            // the fields.
            instance!!.use {
                insert("Video",
                        "id" to video.id,
                        "title" to video.title,
                        "description" to video.description,
                        "url" to video.url,
                        "thumbnail" to video.thumbnail,
                        "videoId" to video.videoId,
                        "website" to video.website,
                        "type" to video.type)
            }
        }
        /**
         * field is written into the SQL text as given; only value is bound as a ? argument.
         */
        fun simpleQuery(field: String, value: String): List<VideoObject> {
            return instance!!.use {
                select("Video")
                        .whereSimple("($field = ?)", value)
                        .exec { parseList(classParser<VideoObject>()) }
            }
        }
        fun complexQuery(field1: String, value1: String, field2: String, value2: String): List<VideoObject> {
            return instance!!.use {
                select("Video")
                        .whereArgs("($field1 = {value1}) and ($field2 = {value2})",
                                "value1" to value1, "value2" to value2)
                        .exec { parseList(classParser<VideoObject>()) }
            }
        }
        /**
         * videoId is matched against the id column, not the videoId column, and a row is removed
         * only if its type also matches.
         */
        fun delete(videoId: String, type: String) {
            instance!!.use {
                delete("Video", "(id = {videoId}) and (type = {type})",
                        "videoId" to videoId,
                        "type" to type)
            }
        }
    }
}
