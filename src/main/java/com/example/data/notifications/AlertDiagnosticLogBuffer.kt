/*
 * Keeps a rolling diagnostic log as one text value in private SharedPreferences, with one
 * timestamped line per entry. Writing, reading and clearing all take the same lock, so the
 * read-append-write in log() does not interleave with another call in this process.
 */
package com.example.data.notifications

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AlertDiagnosticLogBuffer {
    private const val PREF_NAME = "alerts_diagnostic_logs_v1"
    private const val KEY_LOGS = "diagnostic_log_text"
    private const val MAX_LOG_BYTES = 64 * 1024 // 64 KB

    private val lock = Any()
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun log(context: Context, tag: String, message: String) {
        // SimpleDateFormat is not thread-safe, so even the timestamp is formatted under the lock.
        val time = synchronized(lock) { timeFormat.format(Date()) }
        val entry = "[$time] [$tag] $message\n"
        
        synchronized(lock) {
            val prefs = getPrefs(context)
            var current = prefs.getString(KEY_LOGS, "") ?: ""
            
            // Length is counted in characters. For example, 65,000 stored characters plus a
            // 600-character entry exceed 65,536, so only the last 32,768 characters are kept
            // before the entry is appended, and the kept text may start mid-entry.
            if ((current.length + entry.length) > MAX_LOG_BYTES) {
                // Keep only the latest part of the log if we exceed the size limit
                val half = (MAX_LOG_BYTES / 2)
                current = current.takeLast(half)
            }
            
            current += entry
            prefs.edit().putString(KEY_LOGS, current).apply()
        }
    }

    fun getLogs(context: Context): String {
        synchronized(lock) {
            val text = getPrefs(context).getString(KEY_LOGS, "") ?: ""
            // A blank stored log yields a fixed placeholder message instead of empty text.
            return if (text.isBlank()) {
                "=== SIN REGISTROS DE DIAGNÓSTICO ===\nPulsa uno de los botones para iniciar una prueba o consulta."
            } else {
                text
            }
        }
    }

    fun clear(context: Context) {
        synchronized(lock) {
            getPrefs(context).edit().remove(KEY_LOGS).apply()
        }
    }

    private fun getPrefs(context: Context): SharedPreferences {
        return context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
}
